/*
 * Each test starts bin/gs as a real process through Proc, waits for lines in its output, and
 * checks the resulting state with in-process run calls. Closing a Proc ends the process and
 * asserts that every process it started ended with it.
 */
package com.mileren.cli.commands;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * host run-agent, host kill-agent and demo through bin/gs, with the manager on its default port
 * 8090, and the ways gs finds that manager without a port: the bare host, GS_MANAGER_SERVERS, and
 * neither (localhost).
 */
public class AgentAndDemoTest extends CliTestSupport {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void runAgentAndKillAgent() throws Exception {
        String host = InetAddress.getLocalHost().getHostName();
        try (Proc agent = Proc.gs(folder.getRoot(), Map.of(), "host", "run-agent", "--auto", "--gsc=2")) {
            // await returns the rest of the line after "Agent [", and the regex drops everything
            // from the first "]", so "1234] started" leaves the pid "1234".
            String pid = agent.await("Agent [").replaceAll("].*", "");
            agent.await("Manager started: http://");
            agent.await("Container [" + host + "~2] started");
            // --gsc=2 started the two containers host~1 and host~2.
            run(new XapPremiumMainCommand(), "container", "list").expect(0, host + "~1", host + "~2", "Containers:  2");

            // No --server is given, so gs takes the manager from GS_MANAGER_SERVERS, and the new
            // container is the third one, host~3.
            try (Proc create = Proc.gs(folder.getRoot(), Map.of("GS_MANAGER_SERVERS", host), "container", "create", "localhost")) {
                assertEquals(create.output.toString(), 0, create.awaitExit());
            }
            // the request was sent to the host GS_MANAGER_SERVERS names
            run(new XapPremiumMainCommand(), "--server=localhost", "request", "status", "1")
                    .expect(0, "Status Url       http://" + host + ":8090/v2/containers/" + host + "~3");

            try (Proc kill = Proc.gs(folder.getRoot(), Map.of(), "host", "kill-agent")) {
                kill.await("Agent [" + pid + "] was killed");
                assertEquals(0, kill.awaitExit());
            }
            // awaitExit fails the test unless the killed agent's process ends within 30 seconds.
            agent.awaitExit();
        }
        // With the agent gone, kill-agent fails with exit code 1.
        run(new XapPremiumMainCommand(), "host", "kill-agent").expect(1, "No agent is running on this host");
    }

    @Test
    public void demo() throws Exception {
        try (Proc demo = Proc.gs(folder.getRoot(), Map.of(), "demo")) {
            demo.await("Space [demo] was successfully deployed");
            // The demo space has two partitions with one backup each, every instance in its own
            // container, so there are four containers.
            run(new XapPremiumMainCommand(), "space", "list-instances", "demo").expect(0, "Primaries:   2", "Backups:     2", "Containers:  4");
        }
    }
}
