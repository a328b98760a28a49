/*
 * setUp deploys web (stateless, 2 instances) and sc (2 partitions, no backups) on two containers
 * of the class manager. Every test then shares them, and some tests add their own processing units
 * or containers. Requests that run in the background print a request id, which requestId extracts
 * and completed polls through request status. The scale, delete-tiered-storage and scale-h tests
 * wait that way before checking the outcome.
 */
package com.mileren.cli.commands;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The processing unit jobs and request status, against web (stateless, 2 instances) and sc (2
 * partitions, no backups).
 */
public class ProcessingUnitCommandsTest extends CliTestSupport {
    /**
     * Shared by the class so that jar and dir stay valid for every test.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    static File jar;
    static File dir;

    @BeforeClass
    public static void setUp() throws Exception {
        startManager();
        jar = folder.newFile("web.jar");
        // The file's content is just the text "web", while its name web.jar shows up in listings
        // and upload messages.
        Files.writeString(jar.toPath(), "web");
        dir = folder.newFolder("st");
        // A folder with a pu.xml; upload and deploy zip it into st.zip.
        Files.writeString(dir.toPath().resolve("pu.xml"), "<pu/>");
        // Two containers for the instances deployed below.
        gs("container", "create", "localhost", "--count", "2").expect(0);
        gs("pu", "deploy", "web", jar.getPath(), "--instances", "2").expect(0);
        gs("pu", "deploy", "sc", jar.getPath(), "--partitions", "2").expect(0);
    }

    static String requestId(Run run) {
        // Requires the tracking hint and returns the digits that follow "Request ID" and any
        // whitespace.
        return run.expect(0, "Status can be tracked using the command: request status").find("Request ID\\s+(\\d+)");
    }

    /**
     * request status, polled until the request is no longer running.
     */
    static Run completed(String requestId) throws InterruptedException {
        // Polls up to 101 times, 100 ms apart (about 10 seconds), and returns the last status even
        // if it still says running; the caller's expect then fails on it. Each poll must itself
        // exit 0, and only out is searched for "running".
        for (int i = 0; ; i++) {
            Run run = gs("request", "status", requestId).expect(0, "REQUEST DETAILS", "Submitted At");
            if (!run.out.contains("running") || i == 100) {
                return run;
            }
            Thread.sleep(100);
        }
    }

    @Test
    public void puUpload() {
        gs("pu", "upload", jar.getPath()).expect(0, "[web.jar] successfully uploaded", "Resource URL: file:");
        // With --url-only the URL is the last line, and the regex takes the non-space text of that
        // final line, up to the end of the output.
        String url = gs("pu", "upload", dir.getPath(), "--url-only").expect(0, "Zipping folder [st]").find("\n(\\S+)\\s*$");
        assertTrue(url, url.startsWith("file:") && url.endsWith("/st.zip"));
    }

    @Test
    public void puDeploy() {
        // Two partitions with --ha give four instances, st~1_1 to st~2_2, which is why the listing
        // below counts 4.
        gs("pu", "deploy", "st", dir.getPath(), "--partitions", "2", "--ha", "-p", "k=v").expect(0, "Zipping folder [st]",
                "Instance [st~1_1] successfully deployed", "Instance [st~2_2] successfully deployed", "Processing Unit [st] was successfully deployed at");
        gs("pu", "list-instances", "st").expect(0, "st~2_2", "Instances:   4");

        // Each invalid option combination is refused with exit 1 before anything is deployed.
        gs("pu", "deploy", "x", jar.getPath(), "--ha").expect(1, "Missing argument: '--partitions' when used in conjunction with '--ha' option");
        gs("pu", "deploy", "x", jar.getPath(), "--partitions", "-2").expect(1, "Illegal argument: '--partitions=-2' must be positive");
        gs("pu", "deploy", "x", jar.getPath(), "--instances", "-1").expect(1, "Illegal argument: '--instances=-1' must be positive");
        gs("pu", "deploy", "x", "nosuch.jar").expect(1, "points to non existing file: nosuch.jar");
    }

    @Test
    public void puList() {
        // web shows as "default 2" and sc as "partitioned 2,0": 2 partitions with 0 backups.
        gs("pu", "list").expect(0, "STATELESS", "default 2", "partitioned 2,0", "INTACT", "web.jar", "Processing Units:");
    }

    @Test
    public void puListInstances() {
        // Both web instances sit on the one local host.
        gs("pu", "list-instances", "web").expect(0, "INSTANCE ID", "web~1", "web~2", "Hosts:       1");
    }

    @Test
    public void puInfoAndQuiesce() {
        gs("pu", "info", "web").expect(0, "Name                        web", "Type                        stateless",
                "Quiesce Details             false", "Topology                    default 2", "Planned Instances           2");
        // quiesce stores the description, which info then shows in brackets after true.
        gs("pu", "quiesce", "web", "--description", "maintenance").expect(0, "Processing Unit [web] was successfully quiesced at", "with token [");
        gs("pu", "info", "web").expect(0, "Quiesce Details             true [maintenance]");
        gs("pu", "unquiesce", "web").expect(0, "Processing Unit [web] was successfully unquiesced at");
        gs("pu", "info", "web").expect(0, "Quiesce Details             false");
    }

    @Test
    public void puInfoInstanceAndRelocate() {
        // A new, empty container serves as the target of the relocation.
        String container = gs("container", "create", "localhost").expect(0).find("Container \\[(\\S+)\\]");
        gs("pu", "relocate", "web~1", container).expect(0, "Processing Unit instance [web~1] was successfully relocated");
        // After relocating, info-instance must report the new container for web~1.
        gs("pu", "info-instance", "web~1").expect(0, "PU Name                           web", "Container ID                      " + container);
    }

    @Test
    public void puIncrementAndDecrement() {
        // find takes the added instance's id, which decrement then uses as its argument.
        String added = gs("pu", "increment", "web").expect(0).find("was successfully increased by adding \\[(\\S+)\\] instance");
        gs("pu", "list-instances", "web").expect(0, added);
        gs("pu", "decrement", added).expect(0, "Processing Unit [web] was successfully decreased by removing [" + added + "] instance");
    }

    @Test
    public void puUndeployAndDeleteTieredStorage() throws Exception {
        gs("pu", "deploy", "u", jar.getPath(), "--partitions", "1").expect(0);
        // --keep-file keeps the undeployed unit listed as tiered storage, which the next listing
        // checks.
        gs("pu", "undeploy", "u", "--keep-file", "--drain-mode", "ATTEMPT", "--drain-timeout", "5s")
                .expect(0, "Processing Unit [u] was successfully undeployed at");
        gs("pu", "list", "--undeployed-tiered-storage").expect(0, "UNDEPLOYED AT", "true", "Instances Id:   u~1_1");
        // Waits until the delete request finishes, after which nothing is left to list, so the
        // listing exits 1.
        completed(requestId(gs("pu", "delete-tiered-storage", "u")));
        gs("pu", "list", "--undeployed-tiered-storage").expect(1, "There are no undeployed tiered-storage processing units");
    }

    @Test
    public void puScale() throws Exception {
        // Scales partition 2 of sc; the finished request shows the patched statefulset and the new
        // memory and CPU limits.
        completed(requestId(gs("pu", "scale", "sc", "2", "--memory", "512Mi", "--cpu", "500m")))
                .expect(0, "Patch statefulset [sc-", "Status           successful", "limits/memory=512Mi", "limits/cpu=500m");
        // Rejected cases: no resources, a stateless unit, partition 0, and partition 3 when sc has
        // only 2.
        gs("pu", "scale", "sc", "1").expect(1, "Resources for scaling were not provided");
        gs("pu", "scale", "web", "1", "--cpu", "1").expect(1, "Processing Unit [web] is not stateful");
        gs("pu", "scale", "sc", "0", "--cpu", "1").expect(1, "Partition number should be positive");
        gs("pu", "scale", "sc", "3", "--cpu", "1").expect(1, "Partition [3] does not exist");
    }

    @Test
    public void puScaleHorizontal() throws Exception {
        gs("pu", "deploy", "sh", jar.getPath(), "--partitions", "2", "--ha").expect(0);
        // Going from 2 to 3 partitions with a backup each adds sh~3_1 and sh~3_2, so info
        // afterwards shows "partitioned 3,1".
        completed(requestId(gs("pu", "scale-h", "sh", "3", "--memory", "1g")))
                .expect(0, "Scale processing unit [sh] from 2 to 3 partitions", "Status           successful", "sh~3_2=SUCCESS");
        gs("pu", "info", "sh").expect(0, "partitioned 3,1");

        // scale-h refuses an unchanged count, a stateless unit, a unit without backups and a
        // replicated, non-partitioned unit.
        gs("pu", "scale-h", "sh", "3").expect(1, "Nothing to do - target number of partitions equals to current topology");
        gs("pu", "scale-h", "web", "2").expect(1, "Processing Unit [web] is not stateful");
        gs("pu", "scale-h", "sc", "3").expect(1, "Processing Unit [sc] has no backups");
        gs("pu", "deploy", "rep", jar.getPath(), "--schema", "sync_replicated", "--instances", "2").expect(0);
        gs("pu", "scale-h", "rep", "2").expect(1, "Processing Unit [rep] is not partitioned");
    }

    @Test
    public void puScaleVertical() throws Exception {
        // --partitions takes a comma-separated list of partition ids; here only partition 2 gets
        // the new CPU.
        completed(requestId(gs("pu", "scale-v", "sc", "--partitions", "2", "--cpu", "2", "--timeout", "1m")))
                .expect(0, "Status           successful", "{partition 2=cpu");
        // Every id must be numeric and above 0, and at least one resource must be given.
        gs("pu", "scale-v", "sc", "--partitions", "1,x", "--memory", "2g").expect(1, "Partitions IDs have to be numeric");
        gs("pu", "scale-v", "sc", "--partitions", "0", "--memory", "2g").expect(1, "Partition ID must be greater than 0");
        gs("pu", "scale-v", "sc").expect(1, "Resources for scaling were not provided");
    }
}
