package com.mileren.cli.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mileren.standin.manager.ManagerStandIn;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.mileren.cli.CliCommand;
import org.mileren.cli.CliExecutor;

/**
 * Runs the gs command in-process against a manager stand-in on a free port, or the programs as
 * processes the way a user starts them.
 */
public abstract class CliTestSupport {
    /**
     * The project folder: bin/gs and target/ are under it.
     */
    static final String HOME = System.getProperty("user.dir");
    static ManagerStandIn manager;

    static void startManager() throws Exception {
        manager = ManagerStandIn.start(0, null, null, null, null);
    }

    @AfterClass
    public static void stopManager() {
        if (manager != null) {
            manager.stop();
            manager = null;
        }
    }

    /**
     * gs with --server pointing at the class's manager.
     */
    static Run gs(String... args) {
        String[] all = new String[args.length + 1];
        all[0] = "--server=localhost:" + manager.getPort();
        System.arraycopy(args, 0, all, 1, args.length);
        return run(new XapPremiumMainCommand(), all);
    }

    static Run run(CliCommand command, String... args) {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
        ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(outBytes, true));
        System.setErr(new PrintStream(errBytes, true));
        try {
            int code = CliExecutor.run(command, args);
            return new Run(code, outBytes.toString(), errBytes.toString(), String.join(" ", args));
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
    }

    static class Run {
        final int code;
        final String out;
        final String err;
        private final String args;

        Run(int code, String out, String err, String args) {
            this.code = code;
            this.out = out;
            this.err = err;
            this.args = args;
        }

        /**
         * Checks the exit code and that the output (out then err) shows each text.
         */
        Run expect(int code, String... texts) {
            String shown = "gs " + args + " gave:\n" + out + err;
            assertEquals(shown, code, this.code);
            for (String text : texts) {
                assertTrue("no [" + text + "] in " + shown, (out + err).contains(text));
            }
            return this;
        }

        /**
         * The first group of the regex's first match in the output.
         */
        String find(String regex) {
            Matcher matcher = Pattern.compile(regex).matcher(out + err);
            assertTrue("no [" + regex + "] in:\n" + out + err, matcher.find());
            return matcher.group(1);
        }
    }

    /**
     * A program run as a process, its output read as it comes.
     */
    static class Proc implements AutoCloseable {
        final Process process;
        final StringBuffer output = new StringBuffer();
        private final Thread reader;

        Proc(File dir, Map<String, String> env, String... command) throws Exception {
            ProcessBuilder builder = new ProcessBuilder(command).directory(dir).redirectErrorStream(true);
            builder.environment().putAll(env);
            process = builder.start();
            reader = new Thread(() -> {
                try (BufferedReader lines = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    for (String line; (line = lines.readLine()) != null; ) {
                        output.append(line).append('\n');
                    }
                } catch (Exception e) {
                    // the process is gone
                }
            });
            reader.setDaemon(true);
            reader.start();
        }

        static Proc gs(File dir, Map<String, String> env, String... args) throws Exception {
            String[] command = new String[args.length + 1];
            command[0] = Paths.get(HOME, "bin", "gs").toString();
            System.arraycopy(args, 0, command, 1, args.length);
            return new Proc(dir, env, command);
        }

        /**
         * Waits up to a minute for the output to show the text; returns the text that follows it
         * on its line.
         */
        String await(String text) throws InterruptedException {
            long deadline = System.currentTimeMillis() + 60_000;
            while (!output.toString().contains(text)) {
                assertTrue("no [" + text + "] in:\n" + output, System.currentTimeMillis() < deadline && reader.isAlive());
                Thread.sleep(100);
            }
            String rest = output.substring(output.indexOf(text) + text.length());
            return rest.substring(0, rest.indexOf('\n') < 0 ? rest.length() : rest.indexOf('\n'));
        }

        /**
         * Waits for the process to end by itself; returns its exit code.
         */
        int awaitExit() throws InterruptedException {
            assertTrue("still running:\n" + output, process.waitFor(30, TimeUnit.SECONDS));
            return process.exitValue();
        }

        /**
         * Ends it as a user does (SIGTERM); the processes it started must end with it. Anything
         * left is then killed, so nothing outlives the test.
         */
        @Override
        public void close() throws InterruptedException {
            List<ProcessHandle> started = process.descendants().collect(Collectors.toList());
            process.destroy();
            boolean ended = process.waitFor(30, TimeUnit.SECONDS);
            List<ProcessHandle> left = started.stream().filter(ProcessHandle::isAlive).collect(Collectors.toList());
            left.forEach(ProcessHandle::destroyForcibly);
            process.destroyForcibly();
            assertTrue("did not end:\n" + output, ended);
            assertTrue("left running: " + left, left.isEmpty());
        }
    }

    static void assertNone(Run run, String text) {
        assertTrue("[" + text + "] shown in:\n" + run.out + run.err, !(run.out + run.err).contains(text));
    }
}
