package org.mileren.cli;

/**
 * A command that groups subcommands, e.g. "space" groups "list", "deploy" and the others.
 */
public interface SubCommandContainer {
    CommandsSet getSubCommands();
}
