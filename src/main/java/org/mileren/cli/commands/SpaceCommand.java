package org.mileren.cli.commands;

import org.mileren.cli.CliCommand;
import org.mileren.cli.CommandsSet;
import org.mileren.cli.SubCommandContainer;

/**
 * The base "space" group; its own set is empty.
 */
public class SpaceCommand extends CliCommand implements SubCommandContainer {

    @Override
    protected void execute() throws Exception {
        // a group: the executor prints its usage
    }

    @Override
    public CommandsSet getSubCommands() {
        return new CommandsSet();
    }
}
