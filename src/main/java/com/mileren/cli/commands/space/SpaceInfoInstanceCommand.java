/*
 * Fetches one Space instance over REST and prints its details, plus optional statistics tables, as
 * console tables. execute derives the space name from the instance ID and makes one SpacesApi call
 * per section. It always prints the details table first. It then prints the operations,
 * replication and types tables, each only when its flag is set. Each print method builds its own
 * Output with a single heading column and label/value rows. It prints that table after a blank
 * line, so the sections appear one under another in a fixed order.
 */
package com.mileren.cli.commands.space;

import com.mileren.cli.commands.MileRenRestCommand;
import com.mileren.cli.commands.output.ConsoleOutput;
import com.mileren.cli.commands.output.Output;
import com.mileren.cli.commands.utils.CliManagerUtils;
import com.mileren.rest.client.java.api.SpacesApi;
import com.mileren.rest.client.java.model.ReplicationChannelStatistics;
import com.mileren.rest.client.java.model.ReplicationChannels;
import com.mileren.rest.client.java.model.SpaceInstance;
import com.mileren.rest.client.java.model.SpaceInstanceOperationsStatistics;
import com.mileren.rest.client.java.model.SpaceInstanceReplicationStatistics;
import com.mileren.rest.client.java.model.SpaceInstanceTypesStatistics;

import java.util.Map;
import java.util.Set;

import picocli.CommandLine;

@CommandLine.Command(name = "info-instance", header = "Show information for the specified Space instance: mode, location")
public class SpaceInfoInstanceCommand extends MileRenRestCommand {

    /**
     * The single positional argument. It is used twice: to derive the space name and, unchanged,
     * as the instance ID in every request, so no separate space name is asked for.
     */
    @CommandLine.Parameters(paramLabel = "<instance ID>", index = "0", description = "ID of the Space instance")
    String instanceId;

    /**
     * These three flags are independent booleans that default to false. Each one adds one extra
     * request and one extra table to the output, and any combination may be given.
     */
    @CommandLine.Option(names="--operation-stats", description="Show Space instance operations statistics")
    boolean operationStats;

    @CommandLine.Option(names="--type-stats", description="Show Space instance types statistics")
    boolean typeStats;

    @CommandLine.Option(names="--replication-stats", description="Show Space instance replication statistics")
    boolean replicationStats;

    /**
     * Section headings, each used as the only column heading of its table. HEADER_TYPES is handed
     * to the shared type-table helper rather than used in this class.
     */
    public static final String HEADER_SPACE_INSTANCE_DETAILS = "SPACE INSTANCE DETAILS";
    public static final String HEADER_OPERATIONS_STATS = "OPERATIONS STATISTICS";
    public static final String HEADER_REPLICATION_STATS = "REPLICATION STATISTICS";
    public static final String HEADER_TYPES = "TYPES";

    @Override
    protected void execute() throws Exception {
        // Every instance endpoint needs both the space name and the instance ID, so the space name
        // is resolved once here and captured by all four request lambdas below.
        String spaceName = CliManagerUtils.retrieveSpaceName(instanceId);
        // One SpacesApi client is shared by all requests of this run.
        SpacesApi spacesApi = new SpacesApi();
        // executeRestApi takes a lambda that returns the WithHttpInfo response and hands back only
        // its data. That is why the print methods receive model objects and not responses.
        printSpaceInstanceDetails(executeRestApi(() -> spacesApi.spacesIdInstancesInstanceIdGetWithHttpInfo(spaceName, instanceId)));
        // The sections print in this order: operations, replication, types. The order in which the
        // flags appear on the command line does not change it.
        if (operationStats) {
            printOperationsStats(executeRestApi(() -> spacesApi.spacesIdInstancesInstanceIdStatisticsOperationsGetWithHttpInfo(spaceName, instanceId)));
        }
        if (replicationStats) {
            printReplicationStats(executeRestApi(() -> spacesApi.spacesIdInstancesInstanceIdStatisticsReplicationGetWithHttpInfo(spaceName, instanceId)));
        }
        if (typeStats) {
            printSpaceInstanceTypes(executeRestApi(() -> spacesApi.spacesIdInstancesInstanceIdStatisticsTypesGetWithHttpInfo(spaceName, instanceId)));
        }
    }

    /**
     * Builds one table. It has seven instance-wide rows first, then, when channels exist, a
     * CHANNELS subheading followed by an indented block per replication channel.
     */
    private void printReplicationStats(SpaceInstanceReplicationStatistics spaceInstanceReplicationStatistics) {
        Long externalStoragePacketsCount = spaceInstanceReplicationStatistics.getExternalStoragePacketsCount();
        Long externalStorageSpaceUsed = spaceInstanceReplicationStatistics.getExternalStorageSpaceUsed();
        Long firstKeyInRedoLog = spaceInstanceReplicationStatistics.getFirstKeyInRedoLog();
        // The redo-log keys are turned into text by ifMinusOneReturnNA, while sizes and counts use
        // formatLongValue. Keys and counters may therefore render differently for the same number.
        String printFirstKeyInRedoLog = CliManagerUtils.ifMinusOneReturnNA(firstKeyInRedoLog);
        Long lastConfirmedKey = spaceInstanceReplicationStatistics.getLastConfirmedKey();
        String printLastConfirmedKey = CliManagerUtils.ifMinusOneReturnNA(lastConfirmedKey);
        Long lastKeyInRedoLog = spaceInstanceReplicationStatistics.getLastKeyInRedoLog();
        String printLastKeyInRedoLog = CliManagerUtils.ifMinusOneReturnNA(lastKeyInRedoLog);
        Long memoryPacketsCount = spaceInstanceReplicationStatistics.getMemoryPacketsCount();
        Long redoLogSize = spaceInstanceReplicationStatistics.getRedoLogSize();
        // A map from channel name to that channel's statistics, walked by entrySet below. The
        // iteration order is whatever the map's entrySet yields.
        ReplicationChannels channels = spaceInstanceReplicationStatistics.getChannels();

        Output output = new Output();
        output.addColumn(HEADER_REPLICATION_STATS);
        output.addRow("External Storage Packets Count", CliManagerUtils.formatLongValue(externalStoragePacketsCount));
        output.addRow("External Storage Space Used", CliManagerUtils.formatLongValue(externalStorageSpaceUsed));
        output.addRow("First Key In Redo Log", printFirstKeyInRedoLog);
        output.addRow("Last Confirmed Key", printLastConfirmedKey);
        output.addRow("Last Key In Redo Log", printLastKeyInRedoLog);
        output.addRow("Memory Packets Count", CliManagerUtils.formatLongValue(memoryPacketsCount));
        output.addRow("Redo Log Size", CliManagerUtils.formatLongValue(redoLogSize));

        // When channels is null or empty, no CHANNELS row is added at all, and the table ends at
        // Redo Log Size.
        if (channels != null && !channels.isEmpty()) {
            // Output.EMPTY as the value turns this row into a subheading inside the single-column
            // table.
            output.addRow("CHANNELS", Output.EMPTY);
            // Channel names are shown with one leading space and their metrics with three, giving
            // a two-level indent. For example, channel "c1" prints " [c1]" followed by "   Channel
            // State" and the rest of its metrics.
            final String replicationStatsPrefix = "   ";
            Set<Map.Entry<String, ReplicationChannelStatistics>> channelsEntries = channels.entrySet();
            for (Map.Entry<String, ReplicationChannelStatistics> channelEntry : channelsEntries) {
                String key = channelEntry.getKey();
                ReplicationChannelStatistics replicationChannelStatistics = channelEntry.getValue();

                // The three enum values are printed with String.valueOf, so a missing enum shows
                // as the text "null" instead of failing.
                ReplicationChannelStatistics.ChannelStateEnum channelState = replicationChannelStatistics.getChannelState();
                ReplicationChannelStatistics.OperatingModeEnum operatingMode = replicationChannelStatistics.getOperatingMode();
                ReplicationChannelStatistics.ReplicationModeEnum replicationMode = replicationChannelStatistics.getReplicationMode();
                String inconsistencyReason = replicationChannelStatistics.getInconsistencyReason();
                Long generatedTrafficBytes = replicationChannelStatistics.getGeneratedTrafficBytes();
                Long generatedTrafficPerPacket = replicationChannelStatistics.getGeneratedTrafficPerPacket();
                Long generatedTrafficTP = replicationChannelStatistics.getGeneratedTrafficTP();
                Long lastConfirmedKeyFromTarget = replicationChannelStatistics.getLastConfirmedKeyFromTarget();
                String printLastConfirmedKeyFromTarget = CliManagerUtils.ifMinusOneReturnNA(lastConfirmedKeyFromTarget);
                Long lastKeyToReplicate = replicationChannelStatistics.getLastKeyToReplicate();
                String printLastKeyToReplicate = CliManagerUtils.ifMinusOneReturnNA(lastKeyToReplicate);
                Long receivedTrafficBytes = replicationChannelStatistics.getReceivedTrafficBytes();
                Long receivedTrafficTP = replicationChannelStatistics.getReceivedTrafficTP();
                Long redoLogRetainedWeight = replicationChannelStatistics.getRedologRetainedWeight();
                Long redoLogRetainedSize = replicationChannelStatistics.getRedologRetainedSize();
                Integer throughput = replicationChannelStatistics.getThroughput();
                Long totalNumberOfReplicatedPackets = replicationChannelStatistics.getTotalNumberOfReplicatedPackets();

                output.addRow(" [" + key + "]", Output.EMPTY);
                output.addRow(replicationStatsPrefix + "Channel State", String.valueOf(channelState));
                output.addRow(replicationStatsPrefix + "Operation Mode", String.valueOf(operatingMode));
                output.addRow(replicationStatsPrefix + "Replication Mode", String.valueOf(replicationMode));
                // This row appears only when a reason is present, so different channel blocks can
                // have different numbers of rows.
                if (inconsistencyReason != null) {
                    output.addRow(replicationStatsPrefix + "Inconsistency Reason", inconsistencyReason);
                }
                // Traffic, throughput and retained-log figures use formatLongValue. The two key
                // fields use the NA-aware strings prepared above.
                output.addRow(replicationStatsPrefix + "Generated Traffic Bytes", CliManagerUtils.formatLongValue(generatedTrafficBytes));
                output.addRow(replicationStatsPrefix + "Generated Traffic Per Packet", CliManagerUtils.formatLongValue(generatedTrafficPerPacket));
                output.addRow(replicationStatsPrefix + "Generated Traffic Throughput", CliManagerUtils.formatLongValue(generatedTrafficTP));
                output.addRow(replicationStatsPrefix + "Last Confirmed Key From Target", printLastConfirmedKeyFromTarget);
                output.addRow(replicationStatsPrefix + "Last Key To Replicate", printLastKeyToReplicate);
                output.addRow(replicationStatsPrefix + "Received Traffic Throughput", CliManagerUtils.formatLongValue(receivedTrafficTP));
                output.addRow(replicationStatsPrefix + "Received Traffic Bytes", CliManagerUtils.formatLongValue(receivedTrafficBytes));
                output.addRow(replicationStatsPrefix + "Redo Log Retained Weight", CliManagerUtils.formatLongValue(redoLogRetainedWeight));
                output.addRow(replicationStatsPrefix + "Redo Log Retained Size", CliManagerUtils.formatLongValue(redoLogRetainedSize));
                output.addRow(replicationStatsPrefix + "Throughput", CliManagerUtils.formatLongValue(throughput));
                output.addRow(replicationStatsPrefix + "Total Num. Of Replicated Packets", CliManagerUtils.formatLongValue(totalNumberOfReplicatedPackets));
            }
        }
        // The blank line before each table keeps consecutive sections visually apart. The same
        // newline-then-print pair ends every print method here.
        ConsoleOutput.newline();
        ConsoleOutput.print(output);
    }

    /**
     * Always called, before any statistics table. It prints identity, role and placement, plus the
     * suspend state as the enum constant's name().
     */
    private void printSpaceInstanceDetails(SpaceInstance data) {
        String id = data.getId();
        String mode = data.getMode();
        String hostId = data.getHostId();
        String containerId = data.getContainerId();
        // name() gives the constant's declared identifier, not a display string.
        String suspendType = data.getSuspendInfo().getSuspendType().name();

        Output output = new Output();
        output.addColumn(HEADER_SPACE_INSTANCE_DETAILS);
        output.addRow("Space Instance ID", id);
        output.addRow("Mode", mode);
        output.addRow("Host ID", hostId);
        output.addRow("Container ID", containerId);
        output.addRow("Suspend Status", suspendType);

        ConsoleOutput.newline();
        ConsoleOutput.print(output);
    }

    /**
     * The types table layout is delegated to the shared helper, which receives the heading and the
     * raw entry set of the statistics map.
     */
    private void printSpaceInstanceTypes(SpaceInstanceTypesStatistics spaceInstanceTypesStatistics) {
        CliManagerUtils.printSpaceTypeTable(HEADER_TYPES, spaceInstanceTypesStatistics.entrySet());
    }

    /**
     * Builds one table with two static counts and the active connection and transaction counts. It
     * then lists each operation kind (change, execute, notify ack/registration/trigger, read,
     * take, update, write) as a total followed by its per-second rate.
     */
    private void printOperationsStats(SpaceInstanceOperationsStatistics spaceInstanceOperationsStatistics) {
        Long objectCount = spaceInstanceOperationsStatistics.getObjectCount();
        Long notifyTemplateCount = spaceInstanceOperationsStatistics.getNotifyTemplateCount();
        Long activeConnectionCount = spaceInstanceOperationsStatistics.getActiveConnectionCount();
        // Active connection and transaction counts go through ifMinusOneReturnNA like the
        // replication keys, not through formatLongValue like the other counts.
        String printActiveConnectionCount = CliManagerUtils.ifMinusOneReturnNA(activeConnectionCount);
        Long activeTransactionCount = spaceInstanceOperationsStatistics.getActiveTransactionCount();
        String printActiveTransactionCount = CliManagerUtils.ifMinusOneReturnNA(activeTransactionCount);
        Long changeCount = spaceInstanceOperationsStatistics.getChangeCount();
        Double changePerSecond = spaceInstanceOperationsStatistics.getChangePerSecond();
        Long executeCount = spaceInstanceOperationsStatistics.getExecuteCount();
        Double executesPerSecond = spaceInstanceOperationsStatistics.getExecutesPerSecond();
        Long notifyAckCount = spaceInstanceOperationsStatistics.getNotifyAckCount();
        Double notifyAckPerSecond = spaceInstanceOperationsStatistics.getNotifyAckPerSecond();
        Long notifyRegistrationCount = spaceInstanceOperationsStatistics.getNotifyRegistrationCount();
        Double notifyRegistrationPerSecond = spaceInstanceOperationsStatistics.getNotifyRegistrationPerSecond();
        Long notifyTriggerCount = spaceInstanceOperationsStatistics.getNotifyTriggerCount();
        Double notifyTriggerPerSecond = spaceInstanceOperationsStatistics.getNotifyTriggerPerSecond();
        Long readCount = spaceInstanceOperationsStatistics.getReadCount();
        Double readPerSecond = spaceInstanceOperationsStatistics.getReadPerSecond();
        Long takeCount = spaceInstanceOperationsStatistics.getTakeCount();
        Double takePerSecond = spaceInstanceOperationsStatistics.getTakePerSecond();
        Long updateCount = spaceInstanceOperationsStatistics.getUpdateCount();
        Double updatePerSecond = spaceInstanceOperationsStatistics.getUpdatePerSecond();
        Long writeCount = spaceInstanceOperationsStatistics.getWriteCount();
        Double writePerSecond = spaceInstanceOperationsStatistics.getWritePerSecond();

        Output output = new Output();
        output.addColumn(HEADER_OPERATIONS_STATS);
        output.addRow("Objects Count", CliManagerUtils.formatLongValue(objectCount));
        output.addRow("Notify Templates Count", CliManagerUtils.formatLongValue(notifyTemplateCount));
        output.addRow("Active Connections Count", printActiveConnectionCount);
        output.addRow("Active Transactions Count", printActiveTransactionCount);
        output.addRow("Change Count", CliManagerUtils.formatLongValue(changeCount));
        // Per-second values are Doubles and use formatDecimalValue. Every total above and below
        // uses formatLongValue.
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

        ConsoleOutput.newline();
        ConsoleOutput.print(output);
    }

}
