/*
 * setUp deploys space s on two containers of the class manager and passes data.sql as the data
 * property; the queries below expect its rows in the space. The tests then check listings, info,
 * queries and demotion against s, and add spaces d and h of their own. Expected texts include
 * exact column spacing, and row counts follow from which partition holds each row.
 */
package com.mileren.cli.commands;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The space jobs against space s: 2 partitions with a backup each, holding three Person rows
 * (1 and 3 in partition 1, 2 in partition 2).
 */
public class SpaceCommandsTest extends CliTestSupport {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    /**
     * The SQL file passed to the deploys as -p data=...
     */
    static File data;

    @BeforeClass
    public static void setUp() throws Exception {
        startManager();
        data = folder.newFile("data.sql");
        // Creates Person with three rows, ids 1 to 3.
        Files.writeString(data.toPath(), "CREATE TABLE Person (id INT PRIMARY KEY, name VARCHAR(20));\n"
                + "INSERT INTO Person VALUES (1, 'ann');\nINSERT INTO Person VALUES (2, 'bob');\nINSERT INTO Person VALUES (3, 'cy');\n");
        gs("container", "create", "localhost", "--count", "2").expect(0);
        // Two partitions with --ha give four instances, with backups s~1_2 and s~2_2.
        gs("space", "deploy", "s", "--partitions", "2", "--ha", "-p", "data=" + data).expect(0);
    }

    @Test
    public void spaceDeploy() {
        // One partition with --requires-isolation and the same data file, so d holds all 3 rows.
        gs("space", "deploy", "d", "--partitions", "1", "--requires-isolation", "-p", "data=" + data)
                .expect(0, "Instance [d~1_1] successfully deployed", "Space [d] was successfully deployed at");
        gs("space", "query", "d", "Person").expect(0, "Results:  3");
        gs("pu", "info", "d").expect(0, "Requires Isolation          true");

        // --ha without --partitions, and a negative partition count, are each refused with exit 1.
        gs("space", "deploy", "e", "--ha").expect(1, "Missing argument: '--partitions' when used in conjunction with '--ha' option");
        gs("space", "deploy", "e", "--partitions", "-1").expect(1, "Illegal argument: '--partitions=-1' must be positive");
    }

    @Test
    public void spaceList() {
        // The expected row shows s as partitioned 2,1 with 4/4 instances, which matches 2
        // partitions of 2 instances each.
        gs("space", "list").expect(0, "SPACE NAME", "s           s                     partitioned 2,1  4/4                   s~1_1",
                "Planned:  ");
    }

    @Test
    public void spaceListInstances() {
        // The instances ending in _2 are the backups: 2 primaries and 2 backups.
        gs("space", "list-instances", "s").expect(0, "s~1_2        BACKUP", "s~2_2        BACKUP", "Primaries:   2", "Backups:     2");
    }

    @Test
    public void spaceInfo() {
        // The whole space holds the 3 rows, and type stats list them under the upper-case PERSON.
        gs("space", "info", "s", "--operation-stats", "--type-stats")
                .expect(0, "Topology              partitioned 2,1", "Planned Instances     4", "Objects Count              3", "PERSON          3");
        gs("space", "info", "nosuch").expect(5, "Space [nosuch] not found");
    }

    @Test
    public void spaceInfoInstance() {
        // s~2_1 holds only row 2, so its count is 1, and its replication stats name its backup
        // s~2_2.
        gs("space", "info-instance", "s~2_1", "--operation-stats", "--replication-stats", "--type-stats")
                .expect(0, "Space Instance ID       s~2_1", "Objects Count              1", "REPLICATION STATISTICS", "[s~2_2]", "PERSON          1");
    }

    @Test
    public void spaceQuery() {
        gs("space", "query", "s", "Person").expect(0, "ann", "bob", "cy", "Results:  3");
        // s~1_1 holds rows 1 and 3 and both match the filter, so --max-results 1 returns one row
        // (ann) and reports that more are available.
        Run instance = gs("space", "query", "s~1_1", "Person", "--filter", "id > 0", "--columns", "name", "--max-results", "1")
                .expect(0, "NAME", "ann", "Results:  1 (max reached, more available)");
        // bob is in the other partition, so it must not appear in this instance's result.
        assertNone(instance, "bob");
    }

    @Test
    public void spaceDemoteInstance() {
        // One partition with a backup, so h~1_1 starts as primary and h~1_2 as backup.
        gs("space", "deploy", "h", "--partitions", "1", "--ha").expect(0);
        gs("space", "demote-instance", "h~1_1", "--max-suspend-time", "5s")
                .expect(0, "Instance [h~1_1] successfully demoted", "Space instance [h~1_1] was successfully demoted");
        // After the demote the roles are swapped.
        gs("space", "list-instances", "h").expect(0, "h~1_1        BACKUP", "h~1_2        PRIMARY");
    }
}
