/*
 * Tests the db program in two ways. execute runs in-process against HSQLDB URLs, first an
 * in-memory database and then the server started by run-hsqldb. run-hsqldb runs as a separate java
 * process wrapped in Proc, and the test briefly freezes its child server with kill -STOP and
 * -CONT. That server is then fed a row and shut down, and the file it saves must hold both rows.
 */
package com.mileren.cli.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mileren.cli.commands.db.DbCommand;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Optional;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The db program: execute in-process against an in-memory database, run-hsqldb as a process (the
 * HSQLDB server on its default port 9001, which its init script connects to) and shutdown.
 */
public class DbCommandTest extends CliTestSupport {
    /**
     * A new folder for each test, so script files and the data folder never mix between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Joins the lines with newline characters, with no trailing newline, into a new temporary file
     * and returns its path.
     */
    private Path script(String... lines) throws Exception {
        return Files.write(folder.newFile().toPath(), String.join("\n", lines).getBytes());
    }

    /**
     * Comment and empty lines are skipped; the first failing line stops the script.
     */
    @Test
    public void execute() throws Exception {
        String url = "jdbc:hsqldb:mem:dbtest";
        // Only the CREATE and INSERT lines run; the # line and the empty line are skipped.
        Path create = script("# the table", "CREATE TABLE t (id INT)", "", "INSERT INTO t VALUES (1)");
        // --verbose makes each statement print an "Executing:" line, which is how the checks below
        // can see which lines ran.
        run(new DbCommand(), "execute", url, create.toString(), "--user", "sa", "--verbose")
                .expect(0, "Starting to execute sql commands from", "Executing: INSERT INTO t VALUES (1)", "Finished executing sql commands");
        Path failing = script("INSERT INTO t VALUES (2)", "INSERT INTO nope VALUES (3)", "INSERT INTO t VALUES (4)");
        // The named in-memory database still holds table t from the first run, so only the second
        // line fails; the command then exits 1 with the database's error.
        Run failed = run(new DbCommand(), "execute", url, failing.toString(), "--user", "sa", "--verbose")
                .expect(1, "Executing: INSERT INTO nope VALUES (3)", "object not found: NOPE");
        // Neither the line after the failing one nor the final "Finished" message may appear.
        assertNone(failed, "VALUES (4)");
        assertNone(failed, "Finished");
    }

    @Test
    public void runHsqldbAndShutdown() throws Exception {
        File data = new File(folder.getRoot(), "data");
        Path init = script("CREATE TABLE t (id INT)", "INSERT INTO t VALUES (1)");
        String classpath = HOME + "/target/classes:" + HOME + "/target/lib/*";
        // A separate JVM runs DbCommand's main method; Proc's close ends it and checks that it and
        // its children are gone when the block exits.
        try (Proc server = new Proc(folder.getRoot(), Map.of(), Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp", classpath, DbCommand.class.getName(),
                "run-hsqldb", "grid", "--path", data.getPath(), "--init-script", init.toString())) {
            server.await("New database - init script will be executed after startup");
            // A server that takes longer than a second to start: its process is held for 3 s
            Optional<ProcessHandle> hsqldb;
            // Polls every 10 ms until the server JVM's first child process appears.
            while (!(hsqldb = server.process.toHandle().children().findFirst()).isPresent()) {
                Thread.sleep(10);
            }
            // SIGSTOP freezes that child for 3 seconds and SIGCONT lets it go on; waitFor makes
            // sure each kill command has finished first.
            new ProcessBuilder("kill", "-STOP", String.valueOf(hsqldb.get().pid())).start().waitFor();
            Thread.sleep(3000);
            new ProcessBuilder("kill", "-CONT", String.valueOf(hsqldb.get().pid())).start().waitFor();
            // The init script must still run once the delayed server is up.
            server.await("Finished executing sql commands from " + init);
            // No port in the URL, so HSQLDB's default 9001 is used, as the class comment says.
            String url = "jdbc:hsqldb:hsql://localhost/grid";
            run(new DbCommand(), "execute", url, script("INSERT INTO t VALUES (2)").toString(), "--user", "sa").expect(0);
            // shutdown stops the server, and with it the run-hsqldb process ends with exit 0.
            run(new DbCommand(), "shutdown", url, "--user", "sa").expect(0);
            assertEquals(0, server.awaitExit());
        }
        // Read after close: the saved grid.script must hold row 1 from the init script and row 2
        // from execute. The expected text uses upper-case names and no space before the bracket.
        String saved = Files.readString(data.toPath().resolve("grid.script"));
        assertTrue(saved, saved.contains("INSERT INTO T VALUES(1)") && saved.contains("INSERT INTO T VALUES(2)"));
    }
}
