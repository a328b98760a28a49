/*
 * Runs a text file of SQL against a JDBC URL, one statement per line, over a single connection and
 * statement that are closed when it finishes. SQLExceptions thrown inside the stream lambda are
 * wrapped in UncheckedSQLException to cross the forEach boundary and are unwrapped afterwards, so
 * callers see the original SQLException. DbRunHsqlDb reuses this class by setting its fields
 * directly and calling execute.
 */
package com.mileren.cli.commands.db;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.stream.Stream;

import org.mileren.cli.CliCommand;

import picocli.CommandLine;

@CommandLine.Command(name = "execute", header = "Executes a script with SQL commands on a database")
public class DbExecuteScriptCommand extends CliCommand {

    @CommandLine.Parameters(index = "0", description = "Database connection string")
    String url;

    @CommandLine.Parameters(index = "1", description = "Script file to execute")
    Path script;

    @CommandLine.Option(names = "--user", description = "Database user name")
    String user;

    @CommandLine.Option(names = "--password", description = "Database password")
    String password;

    @CommandLine.Option(names = "--verbose", description = "Database user name")
    boolean verbose;

    @Override
    protected void execute() throws Exception {
        try (Connection connection = DriverManager.getConnection(url, user, password);
             Statement statement = connection.createStatement()) {
            try (Stream<String> lines = Files.lines(script)) {

                if(verbose)
                    System.out.println("Starting to execute sql commands from " + script);

                // Lines are not trimmed, so a line of spaces or an indented "# note" is still
                // executed; each kept line is sent as one complete statement.
                lines.filter(l -> !l.isEmpty() && !l.startsWith("#")).forEach(l -> {
                    try {
                        if(verbose)
                            System.out.println("Executing: " + l);
                        // The first failing statement stops processing; statements that already
                        // ran are not undone by this method.
                        statement.execute(l);
                    } catch (SQLException e) {
                        throw new UncheckedSQLException(e);
                    }
                });
                if(verbose)
                    System.out.println("Finished executing sql commands from " + script);
            } catch (UncheckedSQLException e) {
                // Rethrows the original SQLException, so callers never see the wrapper.
                throw e.getCause();
            }
        }
    }

    /**
     * Unchecked carrier that lets a checked SQLException escape the forEach lambda; getCause is
     * narrowed to SQLException so the catch above can rethrow it without a cast.
     */
    private static class UncheckedSQLException extends RuntimeException {
        public UncheckedSQLException(SQLException e) {
            super(e);
        }

        @Override
        public SQLException getCause() {
            return (SQLException) super.getCause();
        }
    }
}
