/*
 * Runs gs in-process against one ManagerStandIn that setUp starts for the whole class and the
 * inherited stopManager stops after it. Every test talks to that same manager, so containers and
 * spaces made by one test stay for later ones. Each check goes through Run.expect, which takes an
 * exit code and texts, and Run.find pulls ids out of the output for later commands. The exit codes
 * seen are 0 on success, 1 for rejected arguments or failed subtasks, 5 when a container is
 * missing and 6 when the wait times out.
 */
package com.mileren.cli.commands;

import com.mileren.standin.manager.ManagerStandIn;

import java.net.InetAddress;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Help, info, host and container jobs, and the asynchronous wait they rest on.
 */
public class ClusterCommandsTest extends CliTestSupport {
    /**
     * The local host name, which info, host list and host info are expected to print.
     */
    static String host;

    @BeforeClass
    public static void setUp() throws Exception {
        startManager();
        host = InetAddress.getLocalHost().getHostName();
    }

    /**
     * Asserts exit 0 and returns the id from the creation line; with the output "Container [abc]
     * was successfully created" it returns abc.
     */
    static String created(Run run) {
        return run.expect(0).find("Container \\[(\\S+)\\] was successfully created");
    }

    @Test
    public void help() {
        // Help needs no --server, so it goes through run directly rather than through gs.
        run(new XapPremiumMainCommand(), "--help").expect(0, "/_/ \\_\\/_/    \\_\\_|", "Usage: gs", "--server=<server>", "container", "request");
        // Naming only the space group, with no subcommand, prints that group's usage and still
        // exits 0.
        run(new XapPremiumMainCommand(), "space").expect(0, "Usage: gs space", "deploy", "demote-instance", "query");
    }

    @Test
    public void info() {
        // The manager is local, so the host name shows up in the managers section.
        gs("info").expect(0, "Managers", host);
    }

    @Test
    public void hostListAndInfo() {
        // The manager reports exactly one host; the spacing in "Hosts:       1" is part of the
        // expected text.
        gs("host", "list").expect(0, "HOST NAME", host, "Hosts:       1");
        gs("host", "info", host, "--os", "--os-stats", "--containers")
                .expect(0, "HOST DETAILS", "OPERATING SYSTEM DETAILS", "Available Processors", "OPERATING SYSTEM STATISTICS", "CONTAINERS");
    }

    /**
     * Each option goes into the container's JVM arguments; --xdebug sets the address, overrides a
     * default in place and adds what is not a default.
     */
    @Test
    public void containerCreateAndInfo() {
        String id = created(gs("container", "create", "localhost", "--zone", "zc", "--memory", "64m", "--property", "a=b",
                "--vm-option", "-Dc=d", "--xdebug", "5005,suspend=y,quiet=y"));
        // Expected JVM arguments, in order: -Xmx64m from --memory, -Da=b from --property, -Dc=d
        // from --vm-option, then jdwp with suspend=y in the default's place, address=5005 and
        // quiet=y added at the end. The network port must be the class manager's port.
        gs("container", "info", id, "--jvm", "--jvm_stats", "--network", "--network_stats").expect(0, "CONTAINER DETAILS", "zc",
                "[-Xmx64m, -Da=b, -Dc=d, -agentlib:jdwp=transport=dt_socket,server=y,suspend=y,address=5005,quiet=y]",
                "JVM STATISTICS", "Uptime", "NETWORK DETAILS", "Port             " + manager.getPort(),
                "NETWORK STATISTICS");
        // A count of 0 is refused with exit 1.
        gs("container", "create", "localhost", "--count", "0").expect(1, "Invalid count 0: must be positive");
    }

    @Test
    public void containerListAndKillByZone() {
        // Two containers go into zone zk, so the zone filter below sees exactly 2, whatever other
        // tests in this class have created.
        gs("container", "create", "localhost", "--count", "2", "--zone", "zk").expect(0);
        String other = created(gs("container", "create", "localhost", "--zone", "zo"));
        Run listed = gs("container", "list", "--zones", "zk").expect(0, "CONTAINER ID", "zk", "Containers:  2");
        // The zk listing must leave out the zo container, while the unfiltered listing below still
        // shows it.
        assertNone(listed, other);
        gs("container", "list").expect(0, other);
        // Killing by zone reports the number of matches it found (2) before killing them.
        gs("container", "kill", "--zones", "zk").expect(0, "Killing 2 containers", "was killed");
        gs("container", "list", "--zones", "zk").expect(0, "Containers:  0");

        // kill needs either ids or --zones, and the next line shows that giving both is refused
        // too.
        gs("container", "kill").expect(1, "No containers ids were provided");
        gs("container", "kill", other, "--zones", "zo").expect(1, "Cannot use --zones with containers ids parameters");
    }

    @Test
    public void containerRestart() {
        String id = created(gs("container", "create", "localhost"));
        // A restart gives the container a new id, which find takes from "and is now [...]".
        String now = gs("container", "restart", id).expect(0, "Container [" + id + "] was successfully restarted")
                .find("and is now \\[(\\S+)\\]");
        gs("container", "list").expect(0, now);
        // The old id no longer exists once the container has restarted, so info exits 5.
        gs("container", "info", id).expect(5, "Container [" + id + "] not found");
    }

    /**
     * Progress lines, a request that fails, several requests with one failing, and the timeout.
     */
    @Test
    public void asynchronousWait() throws Exception {
        // A one-partition deploy with no --ha prints a progress line for its single instance and
        // then the deploy summary.
        gs("space", "deploy", "a", "--partitions", "1").expect(0, "Instance [a~1_1] successfully deployed", "Space [a] was successfully deployed");
        // With no backup the demote request fails, and the error line is printed with exit 1.
        gs("space", "demote-instance", "a~1_1")
                .expect(1, "[ERROR] Demote space instance [a~1_1] - failed - Space instance [a~1_1] has no backup to take over");

        // the failure to submit the second stops the submitting, the first is still waited for
        String id = created(gs("container", "create", "localhost"));
        // The kill succeeds for the created container but fails for the other id, so the command
        // exits 1 and counts 1 failed subtask of 2.
        gs("container", "kill", id, host + "~99").expect(1, "Container [" + id + "] was killed", "1 of 2 subtasks have failed");

        // A second manager with no containers, so the instance can never be placed and only the
        // 2-second --timeout ends the wait, with exit 6.
        ManagerStandIn empty = ManagerStandIn.start(0, null, null, null, null);
        try {
            // no container to place the instance in
            run(new XapPremiumMainCommand(), "--server=localhost:" + empty.getPort(), "--timeout", "2", "space", "deploy", "t")
                    .expect(6, "·", "Operation timeout after 2 seconds (pending requests: 1)");
        } finally {
            // Stopped in finally because stopManager only stops the class manager, not this one.
            empty.stop();
        }
    }
}
