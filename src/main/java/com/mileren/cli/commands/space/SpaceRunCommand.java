/*
 * Runs a standalone Space by reusing the inherited launcher. A hidden --as-gsc flag swaps each
 * instance's launch command for one built by GscJavaCommandFactory. That command is configured
 * with the inherited name, partitions and ha settings.
 */
package com.mileren.cli.commands.space;

import com.mileren.cli.GscJavaCommandFactory;

import picocli.CommandLine;

@CommandLine.Command(name="run", header="Run a standalone Space")
public class SpaceRunCommand extends org.mileren.cli.commands.SpaceRunCommand {

    @CommandLine.Option(names="--as-gsc", hidden = true, description="Runs the space using GSC instead of standalone container")
    boolean useGsc;


    @Override
    protected ProcessBuilder buildInstanceCommand(int id, boolean isBackup) {
        // Without the flag, each instance is built exactly as the parent class does it.
        if (useGsc) {
            return toProcessBuilder(new GscJavaCommandFactory().name(name).partitioned(partitions, ha, id, isBackup).getCommand(), "space");
        }
        return super.buildInstanceCommand(id, isBackup);
    }
}
