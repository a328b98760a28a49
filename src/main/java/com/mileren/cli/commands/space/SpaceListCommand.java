/*
 * Lists all deployed Spaces in one table and then prints a summary. Each space gets a main row
 * whose last column holds its first instance ID. Each further instance ID goes on its own
 * continuation row with the other cells empty. Actual and planned instance counts are summed
 * across all spaces for the summary table.
 */
package com.mileren.cli.commands.space;

import com.mileren.cli.commands.MileRenRestCommand;
import com.mileren.cli.commands.output.ConsoleOutput;
import com.mileren.cli.commands.output.Output;
import com.mileren.cli.commands.utils.CliManagerUtils;
import com.mileren.rest.client.java.api.SpacesApi;
import com.mileren.rest.client.java.model.Space;

import java.util.List;

import picocli.CommandLine;

@CommandLine.Command(name="list", header = "List the deployed Spaces")
public class SpaceListCommand extends MileRenRestCommand {

    /**
     * Column order here must match the five values passed to each addRow below.
     */
    private static final String[] headersList = { "Space Name", "Processing Unit Name", "Topology", "Actual/Planned Inst.", "Instances ID" };

    @Override
    protected void execute() throws Exception {
        List<Space> responseData = executeRestApi(() -> new SpacesApi().spacesGetWithHttpInfo());
        Output output = new Output();
        output.addColumns(headersList);

        int totalActual = 0;
        int totalPlanned = 0;
        // Running totals are accumulated in the same pass that builds the rows.
        for (Space space : responseData) {
            List<String> instancesIds = space.getInstancesIds();
            // A space with no instances still gets its main row, with an empty instance cell.
            String firstInstanceId = instancesIds.isEmpty() ? Output.EMPTY : instancesIds.get(0);
            if(LOGGER.isDebugEnabled()) {
                LOGGER.debug("Space [" + space.getName() + "] has " + instancesIds.size() + "  space instances");
            }
            int actualInstances = space.getInstancesIds().size();
            // The planned count comes from the topology, while the actual count is just the number
            // of instance IDs reported. For example, 3 IDs and a topology planning 4 print "3/4".
            int plannedInstances = CliManagerUtils.getPlannedInstances(space.getTopology());
            output.addRow(
                    space.getName(),
                    space.getProcessingUnitName(),
                    CliManagerUtils.createTopologyPresentation(space.getTopology()),
                    actualInstances + "/" + plannedInstances,
                    firstInstanceId);
            // The loop starts at 1 because index 0 is already on the main row. IDs [a, b, c] give
            // one main row with a and two continuation rows with b and c.
            for (int i = 1; i < instancesIds.size(); i++) {
                output.addRow(
                        Output.EMPTY,
                        Output.EMPTY,
                        Output.EMPTY,
                        Output.EMPTY,
                        instancesIds.get(i)
                );
            }
            totalActual += actualInstances;
            totalPlanned += plannedInstances;
        }

        ConsoleOutput.newline();
        ConsoleOutput.println(output);

        Output sumOutput = new Output();
        sumOutput.addColumn("SUMMARY");
        // Spaces counts the spaces returned, not the table rows, which also include continuation
        // rows.
        sumOutput.addRow("Spaces:", String.valueOf(responseData.size()))
                .addRow("Actual:", String.valueOf(totalActual))
                .addRow("Planned:", String.valueOf(totalPlanned));
        ConsoleOutput.newline();
        ConsoleOutput.println(sumOutput);
    }
}
