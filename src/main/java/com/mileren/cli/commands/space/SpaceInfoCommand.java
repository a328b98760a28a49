/*
 * Prints information about a named Space: its details always, and operation statistics and
 * per-type statistics only when the matching flags are set. execute makes one REST call per
 * section through the inherited executeRestApi helper, sharing a single SpacesApi. Each result
 * goes to its own print method, so sections appear in the order details, operations, types. Each
 * table is headed by one of the public header constants.
 */
package com.mileren.cli.commands.space;

import com.mileren.cli.commands.MileRenRestCommand;
import com.mileren.cli.commands.output.ConsoleOutput;
import com.mileren.cli.commands.output.Output;
import com.mileren.cli.commands.utils.CliManagerUtils;
import com.mileren.rest.client.java.api.SpacesApi;
import com.mileren.rest.client.java.model.ProcessingUnitTopology;
import com.mileren.rest.client.java.model.Space;
import com.mileren.rest.client.java.model.SpaceOperationsStatistics;
import com.mileren.rest.client.java.model.SpaceTypesStatistics;

import java.util.List;

import picocli.CommandLine;

@CommandLine.Command(name = "info", header = "Show information for the specified Space: operation statistics, data types")
public class SpaceInfoCommand extends MileRenRestCommand {

    @CommandLine.Parameters(index = "0", description = "Space name")
    String name;

    @CommandLine.Option(names = "--operation-stats", description = "Show Space operations statistics")
    boolean operationStats;

    @CommandLine.Option(names = "--type-stats", description = "Show Space data types statistics")
    boolean typeStats;

    /**
     * Column header of the details table built by printSpaceDetails.
     */
    public static final String HEADER_SPACE_DETAILS = "SPACE DETAILS";

    public static final String HEADER_OPERATIONS_STATS = "OPERATIONS STATISTICS";

    public static final String HEADER_TYPES = "TYPES";

    @Override
    protected void execute() throws Exception {
        SpacesApi spacesApi = new SpacesApi();

        // The details call runs unconditionally; if it throws, neither statistics call is made.
        printSpaceDetails(executeRestApi(() -> spacesApi.spacesIdGetWithHttpInfo(name)));

        // Both flags default to false, so with no options only the details table is printed.
        if (operationStats) {
            printOperationStats(executeRestApi(() -> spacesApi.spacesIdStatisticsOperationsGetWithHttpInfo(name)));
        }

        if (typeStats) {
            // Type statistics come from a third, separate request, made only with --type-stats.
            printSpaceTypes(executeRestApi(() -> spacesApi.spacesIdStatisticsTypesGetWithHttpInfo(name)));
        }
    }

    /**
     * Receives the Space model already unwrapped from the details response; its fields are read
     * into locals before the table is built.
     */
    private void printSpaceDetails(Space data) {
        String name = data.getName();
        String processingUnitName = data.getProcessingUnitName();
        ProcessingUnitTopology topology = data.getTopology();
        List<String> instancesIds = data.getInstancesIds();

        Output output = new Output();
        output.addColumn(HEADER_SPACE_DETAILS);
        output.addRow("Space Name", name);
        output.addRow("Processing Unit Name", processingUnitName);
        // Topology text and planned count are both derived from the topology by CliManagerUtils,
        // while the actual count is the number of instance IDs returned, so the two counts can
        // differ.
        output.addRow("Topology", CliManagerUtils.createTopologyPresentation(topology));
        output.addRow("Planned Instances", String.valueOf(CliManagerUtils.getPlannedInstances(topology)));
        output.addRow("Actual Instances", String.valueOf(instancesIds.size()));

        //instances
        output.addRow("Instances", instancesIds.isEmpty() ?
                Output.EMPTY :
                instancesIds.get(0));
        // The first instance ID shares the Instances row, and each further ID gets a row with an
        // empty label, so the IDs stack under one heading. For IDs [a, b, c] this loop adds the
        // rows for b and c; an empty list leaves only the Instances row with an empty value.
        for (int i = 1, instancesCount = instancesIds.size(); i < instancesCount; i++) {
            output.addRow(Output.EMPTY, instancesIds.get(i));
        }

        ConsoleOutput.newline();
        ConsoleOutput.print(output);
    }

    private void printSpaceTypes(SpaceTypesStatistics spaceTypesStatistics) {
        // Type statistics are handed as map entries to a shared table printer in CliManagerUtils
        // rather than being laid out here.
        CliManagerUtils.printSpaceTypeTable(HEADER_TYPES, spaceTypesStatistics.entrySet());
    }

    private void printOperationStats(SpaceOperationsStatistics spaceOperationsStatistics) {

        // All values are read into locals first and written as rows afterwards; the row order
        // below, not this read order, decides what is printed, so Size appears after Change Count.
        Long objectCount = spaceOperationsStatistics.getObjectCount();
        Long notifyTemplateCount = spaceOperationsStatistics.getNotifyTemplateCount();
        Long activeConnectionCount = spaceOperationsStatistics.getActiveConnectionCount();
        Long activeTransactionCount = spaceOperationsStatistics.getActiveTransactionCount();
        Integer size = spaceOperationsStatistics.getSize();
        Long changeCount = spaceOperationsStatistics.getChangeCount();
        Double changePerSecond = spaceOperationsStatistics.getChangePerSecond();
        Long executeCount = spaceOperationsStatistics.getExecuteCount();
        Double executesPerSecond = spaceOperationsStatistics.getExecutesPerSecond();
        Long notifyAckCount = spaceOperationsStatistics.getNotifyAckCount();
        Double notifyAckPerSecond = spaceOperationsStatistics.getNotifyAckPerSecond();
        Long notifyRegistrationCount = spaceOperationsStatistics.getNotifyRegistrationCount();
        Double notifyRegistrationPerSecond = spaceOperationsStatistics.getNotifyRegistrationPerSecond();
        Long notifyTriggerCount = spaceOperationsStatistics.getNotifyTriggerCount();
        Double notifyTriggerPerSecond = spaceOperationsStatistics.getNotifyTriggerPerSecond();
        Long readCount = spaceOperationsStatistics.getReadCount();
        Double readPerSecond = spaceOperationsStatistics.getReadPerSecond();
        Long takeCount = spaceOperationsStatistics.getTakeCount();
        Double takePerSecond = spaceOperationsStatistics.getTakePerSecond();
        Long updateCount = spaceOperationsStatistics.getUpdateCount();
        Double updatePerSecond = spaceOperationsStatistics.getUpdatePerSecond();
        Long writeCount = spaceOperationsStatistics.getWriteCount();
        Double writePerSecond = spaceOperationsStatistics.getWritePerSecond();

        Output output = new Output();
        output.addColumn(HEADER_OPERATIONS_STATS);
        // Counts go through formatLongValue and per-second rates through formatDecimalValue; Size
        // is an Integer yet also goes through formatLongValue.
        output.addRow("Objects Count", CliManagerUtils.formatLongValue(objectCount));
        output.addRow("Notify Templates Count", CliManagerUtils.formatLongValue(notifyTemplateCount));
        output.addRow("Active Connections Count", CliManagerUtils.formatLongValue(activeConnectionCount));
        output.addRow("Active Transactions Count", CliManagerUtils.formatLongValue(activeTransactionCount));
        output.addRow("Change Count", CliManagerUtils.formatLongValue(changeCount));
        output.addRow("Size", CliManagerUtils.formatLongValue(size));
        output.addRow("Change per sec", CliManagerUtils.formatDecimalValue(changePerSecond));
        output.addRow("Execute Count", CliManagerUtils.formatLongValue(executeCount));
        output.addRow("Execute per sec", CliManagerUtils.formatDecimalValue(executesPerSecond));
        output.addRow("Notify Ack Count", CliManagerUtils.formatLongValue(notifyAckCount));
        output.addRow("Notify Ack per sec", CliManagerUtils.formatDecimalValue(notifyAckPerSecond));
        output.addRow("Notify Registr. Count", CliManagerUtils.formatLongValue(notifyRegistrationCount));
        output.addRow("Notify Registr. per sec", CliManagerUtils.formatDecimalValue(notifyRegistrationPerSecond));
        output.addRow("Notify Trigger Count", CliManagerUtils.formatLongValue(notifyTriggerCount));
        output.addRow("Notify Trigger per sec", CliManagerUtils.formatDecimalValue(notifyTriggerPerSecond));
        output.addRow("Read Count", CliManagerUtils.formatLongValue(readCount));
        output.addRow("Read per sec", CliManagerUtils.formatDecimalValue(readPerSecond));
        output.addRow("Take Count", CliManagerUtils.formatLongValue(takeCount));
        output.addRow("Take per sec", CliManagerUtils.formatDecimalValue(takePerSecond));
        output.addRow("Update Count", CliManagerUtils.formatLongValue(updateCount));
        output.addRow("Update per sec", CliManagerUtils.formatDecimalValue(updatePerSecond));
        output.addRow("Write Count", CliManagerUtils.formatLongValue(writeCount));
        output.addRow("Write per sec", CliManagerUtils.formatDecimalValue(writePerSecond));

        // A blank line separates this table from the details table printed before it.
        ConsoleOutput.newline();
        ConsoleOutput. print(output);
    }


}
