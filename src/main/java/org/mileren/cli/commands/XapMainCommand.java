package org.mileren.cli.commands;

import org.mileren.cli.CliCommand;
import org.mileren.cli.CommandsSet;
import org.mileren.cli.SubCommandContainer;

import picocli.CommandLine;

/**
 * The "gs" main command. Its own set of commands is empty; the editions add theirs.
 */
@CommandLine.Command(name = "gs")
public class XapMainCommand extends CliCommand implements SubCommandContainer {

    /**
     * True only when the system property declares the .NET flavour, which has no run commands.
     */
    public static boolean isXapNet() {
        return Boolean.getBoolean("com.gs.dotnet");
    }

    @Override
    protected void execute() throws Exception {
        // a group: the executor prints its usage
    }

    @Override
    public CommandsSet getSubCommands() {
        return new CommandsSet();
    }
}
