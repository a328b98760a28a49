/*
 * Prints a details table for one Processing Unit, fetched by name. execute passes the REST GET
 * result straight to printProcessingUnitDetails. That method reads the model's fields and formats
 * the zone, quiesce and topology values through CliManagerUtils. It then prints a blank line
 * followed by the table through ConsoleOutput.
 */
package com.mileren.cli.commands.pu;

import com.mileren.cli.commands.MileRenRestCommand;
import com.mileren.cli.commands.output.ConsoleOutput;
import com.mileren.cli.commands.output.Output;
import com.mileren.cli.commands.utils.CliManagerUtils;
import com.mileren.rest.client.java.api.ProcessingUnitsApi;
import com.mileren.rest.client.java.model.ProcessingUnit;
import com.mileren.rest.client.java.model.ProcessingUnitSLA;
import com.mileren.rest.client.java.model.ProcessingUnitTopology;
import com.mileren.rest.client.java.model.QuiesceDetails;

import java.util.List;

import picocli.CommandLine;

@CommandLine.Command(name = "info", header = "Show information for the specified Processing Unit")
public class ProcessingUnitInfoCommand extends MileRenRestCommand {

    @CommandLine.Parameters(index = "0", description = "Processing Unit name")
    String name;

    public static final String HEADER_PU_DETAILS = "PROCESSING UNIT DETAILS";

    @Override
    protected void execute() throws Exception {
        // executeRestApi yields the model object, so the printing method receives a ProcessingUnit
        // rather than the raw response.
        printProcessingUnitDetails(executeRestApi(() -> new ProcessingUnitsApi().pusIdGetWithHttpInfo(name)));
    }
    private void printProcessingUnitDetails(ProcessingUnit data) {
        String name = data.getName();
        String resource = data.getResource();
        ProcessingUnit.ProcessingUnitTypeEnum processingUnitType = data.getProcessingUnitType();
        List<String> spaces = data.getSpaces();
        ProcessingUnit.StatusEnum status = data.getStatus();
        Boolean scalable = data.isScalable();
        QuiesceDetails quiesceDetails = data.getQuiesceDetails();
        ProcessingUnitSLA sla = data.getSla();
        String zonesPresentation = CliManagerUtils.getObjectsTextPresentation(sla.getZones());
        ProcessingUnitTopology topology = data.getTopology();
        List<String> instancesIds = data.getInstances();

        final Output output = new Output();
        output.addColumn(HEADER_PU_DETAILS);
        output.addRow("Name", name);
        // A null resource is shown as Output.EMPTY. String.valueOf turns a null enum or Boolean
        // into the text "null" instead of throwing.
        output.addRow("Resource", resource != null ? resource : Output.EMPTY);
        output.addRow("Type", String.valueOf(processingUnitType));
        // Only the first space is shown, and the row is left out entirely when the list is null or
        // empty.
        if (spaces != null && !spaces.isEmpty()) {
            output.addRow("Space", spaces.get(0));
        }
        output.addRow("Status", String.valueOf(status));
        output.addRow("Quiesce Details", CliManagerUtils.createQuiesceDetailsPresentation(quiesceDetails));
        output.addRow("Scalable", String.valueOf(scalable));
        output.addRow("Zones", zonesPresentation);
        output.addRow("Requires Isolation", String.valueOf(sla.isRequiresIsolation()));
        output.addRow("Max. Instances Per VM", String.valueOf(sla.getMaxInstancesPerVM()));
        output.addRow("Max. Instances Per Machine", String.valueOf(sla.getMaxInstancesPerMachine()));
        output.addRow("Topology", CliManagerUtils.createTopologyPresentation(topology));
        // The planned count is derived from the topology, while the actual count below is the
        // length of the returned instance ID list, so the two rows can differ.
        output.addRow("Planned Instances", String.valueOf(CliManagerUtils.getPlannedInstances(topology)));
        output.addRow("Actual Instances", String.valueOf(instancesIds.size()));
        // The first ID shares the labelled "Instances" row, and each later ID gets its own row
        // with an empty label. For example, three IDs give one labelled row and two unlabelled
        // rows below it.
        output.addRow("Instances", instancesIds.isEmpty() ? Output.EMPTY : instancesIds.get(0));

        // The loop starts at 1 because index 0 was already printed above. With zero or one ID, the
        // loop body never runs.
        for (int instanceIndex = 1, instancesCount = instancesIds.size(); instanceIndex < instancesCount; instanceIndex++) {
            String instanceId = instancesIds.get(instanceIndex);
            output.addRow(Output.EMPTY, instanceId);
        }

        ConsoleOutput.newline();
        ConsoleOutput.print(output);
    }
}
