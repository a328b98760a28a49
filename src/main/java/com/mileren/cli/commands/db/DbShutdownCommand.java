/*
 * Connects to the given JDBC URL and issues a single SHUTDOWN statement, closing the statement and
 * connection afterwards. A SQLException from the statement leaves execute wrapped in the private
 * UncheckedSQLException, while one raised when opening the connection propagates unwrapped through
 * execute's throws clause.
 */
package com.mileren.cli.commands.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.mileren.cli.CliCommand;

import picocli.CommandLine;

@CommandLine.Command(name = "shutdown", header = "Shuts down the specified database")
public class DbShutdownCommand  extends CliCommand {

    @CommandLine.Parameters(index = "0", description = "Database connection string")
    String url;

    @CommandLine.Option(names = "--user", description = "Database user name")
    String user;

    @CommandLine.Option(names = "--password", description = "Database password")
    String password;

    @Override
    protected void execute() throws Exception {
        try (Connection connection = DriverManager.getConnection(url, user, password);
             Statement statement = connection.createStatement()) {

            try {
                statement.execute("SHUTDOWN");
            } catch (SQLException e) {
                throw new UncheckedSQLException(e);
            }
        }
    }

    /**
     * Runtime wrapper whose getCause returns the SQLException it was built with.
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
