/*
 * Prints details of one Processing Unit instance when given only its ID. execute derives the
 * owning unit's name from the ID with CliManagerUtils.retrievePuName and fetches the instance over
 * REST using both values. It then prints a blank line followed by a table of the instance's
 * fields.
 */
package com.mileren.cli.commands.pu;

import com.mileren.cli.commands.MileRenRestCommand;
import com.mileren.cli.commands.output.ConsoleOutput;
import com.mileren.cli.commands.output.Output;
import com.mileren.cli.commands.utils.CliManagerUtils;
import com.mileren.rest.client.java.api.ProcessingUnitsApi;
import com.mileren.rest.client.java.model.ProcessingUnitInstance;

import picocli.CommandLine;

@CommandLine.Command(name = "info-instance", header = "Show the specified Processing Unit instance information")
public class ProcessingUnitInfoInstanceCommand extends MileRenRestCommand {

    @CommandLine.Parameters(paramLabel = "<instance ID>", index = "0", description = "ID of Processing Unit instance")
    String instanceId;

    public static final String HEADER_PU_INSTANCE_DETAILS = "PROCESSING UNIT INSTANCE DETAILS";

    @Override
    protected void execute() throws Exception {
        // The REST path needs the unit name as well as the instance ID, so the name is derived
        // from the ID instead of being a second command argument.
        String puName = CliManagerUtils.retrievePuName(instanceId);
       printProcessingUnitInstanceDetails(executeRestApi(()
               -> new ProcessingUnitsApi().pusIdInstancesInstanceIdGetWithHttpInfo(puName, instanceId)));
    }

    private void printProcessingUnitInstanceDetails(ProcessingUnitInstance data) {
        String id = data.getId();
        String processingUnitName = data.getProcessingUnitName();
        Integer partitionId = data.getPartitionId();
        String hostId = data.getHostId();
        String containerId = data.getContainerId();
        Integer backupId = data.getBackupId();

        final Output output = new Output();
        output.addColumn(HEADER_PU_INSTANCE_DETAILS);
        output.addRow("ID", id);
        output.addRow("PU Name", processingUnitName);
        // String.valueOf shows "null" for an absent partition or backup ID rather than throwing.
        output.addRow("Partition ID", String.valueOf(partitionId));
        output.addRow("Container ID", containerId);
        output.addRow("Host ID", hostId);
        output.addRow("Backup ID", String.valueOf(backupId));

        ConsoleOutput.newline();
        ConsoleOutput.print(output);
    }
}
