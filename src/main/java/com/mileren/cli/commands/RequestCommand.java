/*
 * Groups request subcommands under "request"; the only one is the status command. The command has
 * no action of its own.
 */
package com.mileren.cli.commands;

import com.mileren.cli.commands.request.RequestStatusCommand;

import org.mileren.cli.CliCommand;
import org.mileren.cli.CommandsSet;
import org.mileren.cli.SubCommandContainer;

import picocli.CommandLine;

@CommandLine.Command(name = "request", header = "List of available commands for Request operations")
public class RequestCommand extends CliCommand implements SubCommandContainer {
    @Override
    protected void execute() throws Exception {
        // irrelevant for this command
    }

    @Override
    public CommandsSet getSubCommands() {
        // Each call builds a new set with a fresh instance.
        return new CommandsSet()
                .add(new RequestStatusCommand());
    }
}
