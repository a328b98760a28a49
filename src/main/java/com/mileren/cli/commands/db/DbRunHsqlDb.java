/*
 * Starts an HSQLDB server in a child Java process that inherits the console's I/O, serving one
 * database stored under a directory. When that directory does not exist yet and an init script is
 * given, a background thread polls once a second until the server accepts connections as user
 * "sa", then runs the script through DbExecuteScriptCommand. The server and the init thread run
 * concurrently, so the script starts only once the server is reachable.
 */
package com.mileren.cli.commands.db;

import com.mileren.start.JavaCommandBuilder;
import com.mileren.start.SystemLocations;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.concurrent.Executors;

import org.mileren.cli.CliCommand;
import org.mileren.cli.commands.utils.XapCliUtils;

import picocli.CommandLine;

@CommandLine.Command(name = "run-hsqldb", header = "Executes a script with SQL commands on a database")
public class DbRunHsqlDb extends CliCommand {

    @CommandLine.Parameters(index = "0", description = "Database name")
    String name;

    @CommandLine.Option(names = "--path", description = "Database location")
    Path path;

    @CommandLine.Option(names = "--init-script", description = "Script to initialize database if not exists")
    Path initScript;

    @Override
    protected void execute() throws Exception {
        // Without --path the directory defaults to the database name relative to the working
        // directory; e.g. name "demo" gives database files under demo/demo.
        if(path == null)
            path = Paths.get(name);

        Path dbPath = path.resolve(name);

        // Checked on the directory before the server starts, since the server may create files
        // there once it is running.
        boolean exist = Files.exists(path);
        if(!exist && initScript != null) {
            System.out.println("New database - init script will be executed after startup");
            // Submitted before the server process is launched; the polling loop in runInitScript
            // covers the gap until the server listens.
            Executors.newSingleThreadExecutor().submit(this::runInitScript);
        }
        // The server class is loaded from the optional "jdbc" library directory; --database.0 sets
        // the file location, and --dbname.0 sets the alias that the connection URL uses.
        ProcessBuilder pb = new JavaCommandBuilder()
                .mainClass("org.hsqldb.server.Server")
                .classpathWithJars(SystemLocations.singleton().libOptional("jdbc"))
                .arg("--database.0").arg("file:" + dbPath)
                .arg("--dbname.0").arg(name)
                .toProcessBuilder()
                .inheritIO();
        XapCliUtils.executeProcess(pb);
    }

    private void runInitScript() {
        try {
            DbExecuteScriptCommand command = new DbExecuteScriptCommand();
            // Targets the alias given as --dbname.0 on localhost, with no port in the URL.
            command.url = "jdbc:hsqldb:hsql://localhost/" + name;
            command.user = "sa";
            command.script = initScript;
            command.verbose = true;
            // Wait until the server accepts connections, however long it takes to start
            while (true) {
                Thread.sleep(1000);
                try (Connection connection = DriverManager.getConnection(command.url, command.user, command.password)) {
                    break;
                } catch (SQLException e) {
                    // not listening yet
                }
            }
            System.out.println("Executing: " + command);
            // Calls execute directly, bypassing command-line parsing, so the fields set above are
            // its only inputs and the password stays null.
            command.execute();
        } catch (Exception e) {
            // Any failure, including a failing SQL line, is only reported on the console; the
            // server keeps running.
            System.out.println("Init script execution failed: "+e.getMessage());
        }
    }
}
