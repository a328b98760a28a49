package org.mileren.cli;

import java.util.List;

import picocli.CommandLine;

/**
 * Builds the picocli command tree from a main command and its subcommand containers, runs the
 * command chosen by the arguments and reports its failure.
 */
public class CliExecutor {

    private static CommandLine mainCommand;

    public static CommandLine getMainCommand() {
        return mainCommand;
    }

    public static void execute(CliCommand command, String... args) {
        System.exit(run(command, args));
    }

    /**
     * Runs the command chosen by args and returns its exit code, without ending the process.
     */
    public static int run(CliCommand command, String... args) {
        mainCommand = toCommandLine(command);
        mainCommand.setExecutionStrategy(CliExecutor::executeParsed);
        mainCommand.setExecutionExceptionHandler(CliExecutor::handleException);
        return mainCommand.execute(args);
    }

    public static String formatAnsi(String text) {
        return CommandLine.Help.Ansi.AUTO.string(text);
    }

    private static CommandLine toCommandLine(CliCommand command) {
        CommandLine commandLine = new CommandLine(command);
        if (command instanceof SubCommandContainer) {
            for (CliCommand subCommand : ((SubCommandContainer) command).getSubCommands()) {
                commandLine.addSubcommand(toCommandLine(subCommand));
            }
        }
        return commandLine;
    }

    private static int executeParsed(CommandLine.ParseResult parseResult) {
        Integer helpExitCode = CommandLine.executeHelpRequest(parseResult);
        if (helpExitCode != null) {
            return helpExitCode;
        }
        // A group named without one of its subcommands prints its usage
        List<CommandLine> parsed = parseResult.asCommandLineList();
        CommandLine last = parsed.get(parsed.size() - 1);
        if (!last.getSubcommands().isEmpty()) {
            last.usage(System.out);
            return 0;
        }
        return new CommandLine.RunLast().execute(parseResult);
    }

    private static int handleException(Exception e, CommandLine commandLine, CommandLine.ParseResult parseResult) {
        System.out.flush();
        CliCommandException cliException = e instanceof CliCommandException ? (CliCommandException) e : null;
        if (cliException == null || !cliException.isUserError()) {
            CliCommand.LOGGER.debug("Command failed", e);
        }
        String message = e.getMessage() != null ? e.getMessage() : e.toString();
        System.err.println(formatAnsi("@|bold,fg(red) " + message + "|@"));
        return cliException != null ? cliException.getExitCode() : 1;
    }
}
