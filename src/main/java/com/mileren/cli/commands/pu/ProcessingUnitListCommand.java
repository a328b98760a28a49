/*
 * Lists processing units in one of two reports, chosen by the --undeployed-tiered-storage flag.
 * Without the flag, execute fetches the deployed units over REST and prints one table row per
 * unit. It then prints a summary table with the unit count and the instance total summed during
 * the loop. With the flag, it fetches undeployed tiered-storage metadata and prints a block per
 * unit: a header row, the unit's values, and two indented sections for last primaries and space
 * instance hosts. An empty undeployed list ends the command with an exception instead of an empty
 * table.
 */
package com.mileren.cli.commands.pu;

import com.mileren.cli.commands.MileRenRestCommand;
import com.mileren.cli.commands.output.ConsoleOutput;
import com.mileren.cli.commands.output.Output;
import com.mileren.cli.commands.utils.CliManagerUtils;
import com.mileren.rest.client.java.api.ProcessingUnitsApi;
import com.mileren.rest.client.java.model.LastPrimary;
import com.mileren.rest.client.java.model.ProcessingUnit;
import com.mileren.rest.client.java.model.ProcessingUnitTopology;
import com.mileren.rest.client.java.model.QuiesceDetails;
import com.mileren.rest.client.java.model.SpaceInstanceHost;
import com.mileren.rest.client.java.model.UndeployedPuMetaData;

import java.util.List;

import picocli.CommandLine;

@CommandLine.Command(name = "list", header = "List the Services deployed on a MileRen cluster")
public class ProcessingUnitListCommand extends MileRenRestCommand {

    /**
     * Picocli sets this to true when the flag is given, and execute then takes the undeployed
     * report branch.
     */
    @CommandLine.Option(names = "--undeployed-tiered-storage", description = "List the undeployed processing units on a MileRen tiered-storage cluster")
    boolean undeployedTieredStorage = false;

    /**
     * Static, so it is shared by all instances; each execute call reassigns it to the headers of
     * the chosen branch, so its value only describes the current run.
     */
    private static String[] headersList;

    @Override
    protected void execute() throws Exception {

        if (undeployedTieredStorage) {
            Output output = new Output();
            headersList = new String[]{"NAME", "UNDEPLOYED AT", "PERSISTENT", "GRACEFUL SHUTDOWN", "SCHEMA", "INSTANCES", "BACKUPS PER PARTITION"};

            List<UndeployedPuMetaData> responseData = executeRestApi(() -> new ProcessingUnitsApi().pusUndeployedGetWithHttpInfo());

            // The undeployed branch treats an empty response as an error, while the deployed
            // branch below prints an empty table with zero counts.
            if (responseData.isEmpty()) {
                throw new Exception("There are no undeployed tiered-storage processing units");
            }
            for (UndeployedPuMetaData processingUnit : responseData) {
                // Headers are added as an ordinary row inside the loop, not as columns, so every
                // unit block starts with its own header line.
                output.addRow(headersList);

                String name = processingUnit.getName();
                String unDeployedAt = processingUnit.getUnDeployedAt();
                Boolean isPersistent = processingUnit.isIsPersistent();
                Boolean gracefulShutdown = processingUnit.isGracefulShutdown();
                UndeployedPuMetaData.SchemaEnum schema = processingUnit.getSchema();
                Integer numOfInstances = processingUnit.getNumOfInstances();
                Integer backupsPerPartition = processingUnit.getBackupsPerPartition();
                output.addRow(name,
                        unDeployedAt, isPersistent.toString(),
                        gracefulShutdown.toString(), schema != null ? schema.getValue() : Output.EMPTY, numOfInstances.toString(), backupsPerPartition.toString());

                List<LastPrimary> lastPrimaries = processingUnit.getLastPrimaries();
                List<SpaceInstanceHost> spaceInstancesHosts = processingUnit.getSpaceInstancesHosts();

                // Blank rows separate the unit's main row from the primaries section, the
                // primaries from the hosts section, and each unit block from the next one.
                output.addRow();
                output.addRow("LAST PRIMARIES");
                for (LastPrimary primary : lastPrimaries) {
                    // Leading spaces indent detail rows under their section title; each row pairs
                    // a partition ID with the instance ID of that partition's last primary.
                    output.addRow("     Partition Id: ", primary.getPartitionId().toString(), "Instances Id: ", primary.getInsatnceId());
                }
                output.addRow();
                output.addRow("SPACE INSTANCES HOSTS");
                for (SpaceInstanceHost instance : spaceInstancesHosts) {
                    output.addRow("     Instance Id: ", instance.getInstanceId(), "Host: ", instance.getHost());
                }
                output.addRow();
            }

            ConsoleOutput.newline();
            ConsoleOutput.println(output);
        } else {
            headersList = new String[]{"Name", "Type", "Space", "Topology", "Status", "Resource", "Quiesced", "Instances Count"};
            List<ProcessingUnit> responseData = executeRestApi(() -> new ProcessingUnitsApi().pusGetWithHttpInfo());

            Output output = new Output();
            // Here the headers become real columns, so the table has one header line followed by
            // one row per unit.
            output.addColumns(headersList);

            // Sums instance counts across all units for the summary; for example, units with 2 and
            // 3 instances give 5.
            int totalInstances = 0;
            for (ProcessingUnit processingUnit : responseData) {
                String name = processingUnit.getName();
                ProcessingUnit.ProcessingUnitTypeEnum processingUnitType = processingUnit.getProcessingUnitType();
                List<String> spaces = processingUnit.getSpaces();
                ProcessingUnit.StatusEnum status = processingUnit.getStatus();
                ProcessingUnitTopology topology = processingUnit.getTopology();
                String resource = processingUnit.getResource();
                List<String> instances = processingUnit.getInstances();
                totalInstances += instances.size();

                QuiesceDetails quiesceDetails = processingUnit.getQuiesceDetails();
                output.addRow(name,
                        processingUnitType.name(),
                        (spaces != null && !spaces.isEmpty()) ? spaces.get(0) : Output.EMPTY,
                        CliManagerUtils.createTopologyPresentation(topology),
                        status.name(),
                        resource != null ? resource : Output.EMPTY,
                        quiesceDetails.isQuiesced().toString(),
                        String.valueOf(instances.size()));
            }
            ConsoleOutput.newline();
            ConsoleOutput.println(output);
            // A second table follows the main one, with the unit count taken from the response
            // size and the instance count summed in the loop.
            Output sumOutput = new Output();
            sumOutput.addColumn("SUMMARY");
            sumOutput.addRow("Processing Units:", String.valueOf(responseData.size()))
                    .addRow("Instances:", String.valueOf(totalInstances));
            ConsoleOutput.newline();
            ConsoleOutput.println(sumOutput);
        }

    }


}
