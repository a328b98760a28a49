package org.mileren.cli;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The subcommands of a group, in the order they are added, which is the order the usage lists them.
 */
public class CommandsSet implements Iterable<CliCommand> {
    private final List<CliCommand> commands = new ArrayList<>();

    public CommandsSet() {
    }

    public CommandsSet(CommandsSet other) {
        commands.addAll(other.commands);
    }

    public CommandsSet add(CliCommand command) {
        commands.add(command);
        return this;
    }

    @Override
    public Iterator<CliCommand> iterator() {
        return commands.iterator();
    }
}
