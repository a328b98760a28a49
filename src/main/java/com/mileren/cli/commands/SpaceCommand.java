/*
 * Extends the parent "space" command set with listing, info, deploy, demote, query and run
 * commands. The run command is added only when isXapNet reports false.
 */
package com.mileren.cli.commands;

import com.mileren.cli.commands.space.SpaceDemoteCommand;
import com.mileren.cli.commands.space.SpaceDeployCommand;
import com.mileren.cli.commands.space.SpaceInfoCommand;
import com.mileren.cli.commands.space.SpaceInfoInstanceCommand;
import com.mileren.cli.commands.space.SpaceListCommand;
import com.mileren.cli.commands.space.SpaceListInstancesCommand;
import com.mileren.cli.commands.space.SpaceQueryCommand;
import com.mileren.cli.commands.space.SpaceRunCommand;

import org.mileren.cli.CommandsSet;
import org.mileren.cli.commands.XapMainCommand;

import picocli.CommandLine;

@CommandLine.Command(name = "space", header = "List of available commands for Space operations")
public class SpaceCommand extends org.mileren.cli.commands.SpaceCommand {

    @Override
    public CommandsSet getSubCommands() {
        // Starts from the parent class's subcommands and appends this package's commands after
        // them.
        CommandsSet result = new CommandsSet(super.getSubCommands());
        result.add(new SpaceListCommand());
        result.add(new SpaceListInstancesCommand());
        result.add(new SpaceInfoCommand());
        result.add(new SpaceInfoInstanceCommand());
        result.add(new SpaceDeployCommand());
        result.add(new SpaceDemoteCommand());
        result.add(new SpaceQueryCommand());
        // When isXapNet is true, no run command is added.
        if (!XapMainCommand.isXapNet()) {
            result.add(new SpaceRunCommand());
        }
        return result;
    }
}
