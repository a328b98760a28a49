/*
 * Runs a processing unit locally as one or more standalone instance processes. execute merges the
 * context properties into a field, then SpaceRunCommand.instances calls buildInstanceCommand once
 * per instance, and XapCliUtils starts the processes and waits for them. The field must be set
 * before any instance command is built.
 */
package org.mileren.cli.commands;

import com.mileren.cli.GscJavaCommandFactory;
import com.mileren.internal.io.BootIOUtils;
import com.mileren.start.JavaCommandBuilder;

import java.io.File;
import java.util.Map;
import java.util.Properties;

import org.mileren.cli.CliCommand;
import org.mileren.cli.commands.utils.XapCliUtils;

import picocli.CommandLine;

public class PuRunCommand extends CliCommand {

    @CommandLine.Parameters(index = "0", description = "Path to the Processing Unit file or folder")
    protected File path;

    /**
     * 0 when omitted, which gives a single instance with ha ignored. With --partitions=2 --ha
     * there are four processes: 1, its backup, 2, its backup.
     */
    @CommandLine.Option(names = "--partitions", description = "Specify the number of partitions for the Processing Unit")
    protected int partitions;

    @CommandLine.Option(names = "--ha", description = "High availability (add one backup per partition)")
    protected boolean ha;

    @CommandLine.Option(names = "--properties", description = "Location of context level properties file")
    protected File propertiesFilePath;

    @CommandLine.Option(names = {"-p", "--property"}, description = "Context properties (for example: -p k1=v1 -p k2=v2)")
    protected Map<String, String> properties;

    /**
     * buildInstanceCommand reads this, so building a command before execute sets it would pass
     * null.
     */
    private Properties contextProperties;

    @Override
    protected void execute() throws Exception {
        // The file's properties load first and the command-line ones are put over them.
        contextProperties = propertiesFilePath != null ? BootIOUtils.loadProperties(propertiesFilePath.toPath()) : new Properties();
        if (properties != null) {
            // A key given both in the file and with -p takes the -p value.
            contextProperties.putAll(properties);
        }
        XapCliUtils.executeProcessesWrapper(SpaceRunCommand.instances(partitions, ha, this::buildInstanceCommand));
    }

    /**
     * The name is the file name without its last extension ("pu.jar" gives "pu").
     */
    protected ProcessBuilder buildInstanceCommand(int id, boolean backup) {
        // The regex drops only the last extension, so "my.pu.jar" gives "my.pu", and a name with
        // no dot stays as it is.
        return toProcessBuilder(new GscJavaCommandFactory()
                .name(path.getName().replaceFirst("\\.[^.]*$", ""))
                .path(path.toPath())
                .partitioned(partitions, ha, id, backup)
                .contextProperties(contextProperties)
                .getCommand().mainClass(SpaceRunCommand.STANDALONE_MAIN_CLASS), "processing unit");
    }

    /**
     * The kind ("space", "processing unit") is passed on, so the instance says what it hosts.
     */
    protected ProcessBuilder toProcessBuilder(JavaCommandBuilder command, String kind) {
        // inheritIO sends each instance's output to this console instead of a pipe that nobody
        // reads.
        return command.arg("--kind=" + kind).toProcessBuilder().inheritIO();
    }
}
