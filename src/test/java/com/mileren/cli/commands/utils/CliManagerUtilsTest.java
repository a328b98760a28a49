package com.mileren.cli.commands.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.mileren.rest.client.java.model.ProcessingUnitTopology;
import com.mileren.rest.client.java.model.QuiesceDetails;

import org.junit.Test;
import org.mileren.cli.CliCommandException;

/**
 * The rules the commands present their data by. The models are read from JSON, as the REST
 * client reads them.
 */
public class CliManagerUtilsTest {
    private static final Gson GSON = new Gson();

    private static ProcessingUnitTopology topology(String json) {
        return GSON.fromJson(json, ProcessingUnitTopology.class);
    }

    @Test
    public void retrieveName() throws Exception {
        assertEquals("mySpace", CliManagerUtils.retrieveName("mySpace~1_2~3"));
        try {
            CliManagerUtils.retrieveName("mySpace");
            fail();
        } catch (CliCommandException e) {
            assertEquals("Unable to find delimiter [~] within instance ID [mySpace]", e.getMessage());
        }
        System.setProperty("com.gs.instance-id.delimiter", "#");
        try {
            assertEquals("my~pu", CliManagerUtils.retrieveName("my~pu#2"));
        } finally {
            System.clearProperty("com.gs.instance-id.delimiter");
        }
    }

    @Test
    public void topologyAndPlannedInstances() {
        ProcessingUnitTopology partitioned = topology("{schema:'partitioned',partitions:4,backupsPerPartition:1,instances:9}");
        assertEquals("partitioned 4,1", CliManagerUtils.createTopologyPresentation(partitioned));
        assertEquals(8, CliManagerUtils.getPlannedInstances(partitioned));
        ProcessingUnitTopology stateless = topology("{schema:'default',partitions:4,instances:3}");
        assertEquals("default 3", CliManagerUtils.createTopologyPresentation(stateless));
        assertEquals(3, CliManagerUtils.getPlannedInstances(stateless));
        assertEquals("", CliManagerUtils.createTopologyPresentation(topology("{schema:'sync_replicated'}")));
        assertEquals("-", CliManagerUtils.createTopologyPresentation(topology("{instances:3}")));
    }

    @Test
    public void durationPresentation() {
        assertEquals("0 seconds", CliManagerUtils.createDurationPresentation(999));
        assertEquals("1 minute, 11 seconds", CliManagerUtils.createDurationPresentation(71_000));
        assertEquals("1 day, 1 hour, 1 second", CliManagerUtils.createDurationPresentation(90_001_000));
        assertEquals("2 days, 2 hours, 2 minutes, 2 seconds", CliManagerUtils.createDurationPresentation(180_122_000));
    }

    @Test
    public void quiescePresentation() {
        assertEquals("true [maintenance]",
                CliManagerUtils.createQuiesceDetailsPresentation(GSON.fromJson("{quiesced:true,description:'maintenance'}", QuiesceDetails.class)));
        assertEquals("false ", CliManagerUtils.createQuiesceDetailsPresentation(GSON.fromJson("{quiesced:false,description:''}", QuiesceDetails.class)));
    }
}
