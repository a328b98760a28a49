package org.mileren.cli.commands;

import com.mileren.cli.GscJavaCommandFactory;
import com.mileren.start.JavaCommandBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import org.mileren.cli.CliCommand;
import org.mileren.cli.commands.utils.ProcessBuilderWrapper;
import org.mileren.cli.commands.utils.XapCliUtils;

import picocli.CommandLine;

public class SpaceRunCommand extends CliCommand {
    /**
     * A standalone instance takes the same arguments as a container, with its own main class.
     */
    static final String STANDALONE_MAIN_CLASS = "com.mileren.standin.runtime.StandaloneInstanceStandIn";

    @CommandLine.Parameters(index = "0", description = "Name of Space to run")
    protected String name;

    @CommandLine.Option(names = "--partitions", description = "Specify the number of partitions for the Space")
    protected int partitions;

    @CommandLine.Option(names = "--ha", description = "High availability (add one backup per partition)")
    protected boolean ha;

    @Override
    protected void execute() throws Exception {
        XapCliUtils.executeProcessesWrapper(instances(partitions, ha, this::buildInstanceCommand));
    }

    protected ProcessBuilder buildInstanceCommand(int id, boolean isBackup) {
        return toProcessBuilder(new GscJavaCommandFactory().name(name).partitioned(partitions, ha, id, isBackup)
                .getCommand().mainClass(STANDALONE_MAIN_CLASS), "space");
    }

    /**
     * The kind ("space", "processing unit") is passed on, so the instance says what it hosts.
     */
    protected ProcessBuilder toProcessBuilder(JavaCommandBuilder command, String kind) {
        return command.arg("--kind=" + kind).toProcessBuilder().inheritIO();
    }

    /**
     * One instance per partition (1 to partitions), each followed by its backup with ha. With no
     * partitions there is one instance, and ha is not used.
     */
    static List<ProcessBuilderWrapper> instances(int partitions, boolean ha, BiFunction<Integer, Boolean, ProcessBuilder> instance) {
        List<ProcessBuilderWrapper> result = new ArrayList<>();
        for (int id = 1; id <= Math.max(partitions, 1); id++) {
            result.add(new ProcessBuilderWrapper(instance.apply(id, false)));
            if (ha && partitions > 0) {
                result.add(new ProcessBuilderWrapper(instance.apply(id, true)));
            }
        }
        return result;
    }
}
