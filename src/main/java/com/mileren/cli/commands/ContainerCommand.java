/*
 * Groups the container subcommands under "container", where listing, info, create, kill and
 * restart commands are offered. The command itself has no action of its own.
 */
package com.mileren.cli.commands;

import com.mileren.cli.commands.container.ContainerCreateCommand;
import com.mileren.cli.commands.container.ContainerInfoCommand;
import com.mileren.cli.commands.container.ContainerKillCommand;
import com.mileren.cli.commands.container.ContainerListCommand;
import com.mileren.cli.commands.container.ContainerRestartCommand;

import org.mileren.cli.CliCommand;
import org.mileren.cli.CommandsSet;
import org.mileren.cli.SubCommandContainer;

import picocli.CommandLine;

@CommandLine.Command(name = "container", header = "List of available commands for container operations")
public class ContainerCommand extends CliCommand implements SubCommandContainer{
    @Override
    protected void execute() throws Exception {
        // irrelevant for this command
    }

    @Override
    public CommandsSet getSubCommands() {
        // Each call builds a new set holding fresh subcommand instances.
        return new CommandsSet()
                .add(new ContainerListCommand())
                .add(new ContainerInfoCommand())
                .add(new ContainerCreateCommand())
                .add(new ContainerKillCommand())
                .add(new ContainerRestartCommand());
    }
}
