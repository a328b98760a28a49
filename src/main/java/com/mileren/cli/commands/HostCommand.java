/*
 * Groups the host subcommands under "host": info, listing, running an agent and killing an agent.
 * The command has no action of its own.
 */
package com.mileren.cli.commands;

import com.mileren.cli.commands.host.HostInfoCommand;
import com.mileren.cli.commands.host.HostKillAgentCommand;
import com.mileren.cli.commands.host.HostListCommand;
import com.mileren.cli.commands.host.HostRunAgentCommand;

import org.mileren.cli.CliCommand;
import org.mileren.cli.CommandsSet;
import org.mileren.cli.SubCommandContainer;

import picocli.CommandLine;

@CommandLine.Command(name = "host", header = "List of available commands for local host operations")
public class HostCommand extends CliCommand implements SubCommandContainer {
    @Override
    protected void execute() throws Exception {
        // irrelevant for this command
    }

    @Override
    public CommandsSet getSubCommands() {
        // Each call builds a new set with fresh subcommand instances.
        return new CommandsSet()
                .add(new HostInfoCommand())
                .add(new HostListCommand())
                .add(new HostRunAgentCommand())
                .add(new HostKillAgentCommand());
    }

}
