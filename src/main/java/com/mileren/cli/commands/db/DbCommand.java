/*
 * Groups the database subcommands under "db". getSubCommands registers the script runner, the
 * HSQLDB server launcher and the shutdown command, and main runs the group standalone through
 * CliExecutor.
 */
package com.mileren.cli.commands.db;

import org.mileren.cli.CliCommand;
import org.mileren.cli.CliExecutor;
import org.mileren.cli.CommandsSet;
import org.mileren.cli.SubCommandContainer;

import picocli.CommandLine;

@CommandLine.Command(name = "db", header = "List of available commands for database operations")
public class DbCommand extends CliCommand implements SubCommandContainer {

    public static void main(String[] args) {
        CliExecutor.execute(new DbCommand(), args);
    }

    /**
     * Has no action of its own; all work is done by the registered subcommands.
     */
    @Override
    protected void execute() throws Exception {
    }

    @Override
    public CommandsSet getSubCommands() {
        return new CommandsSet()
                .add(new DbExecuteScriptCommand())
                .add(new DbRunHsqlDb())
                .add(new DbShutdownCommand());
    }
}
