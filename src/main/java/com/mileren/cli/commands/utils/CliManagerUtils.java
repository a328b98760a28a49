/*
 * Collects static helpers shared by CLI commands. They render zones, quiesce state, topology,
 * durations and numbers as text, compute planned instance counts, and print a space type
 * statistics table. Others split names out of instance IDs, resolve the REST base URL from the
 * --server option or the manager cluster config, and check reachability with a HEAD request. Two
 * DecimalFormat instances are shared static state: one groups whole numbers, the other keeps at
 * most two fraction digits.
 */
package com.mileren.cli.commands.utils;

import com.mileren.cli.commands.XapPremiumMainCommand;
import com.mileren.cli.commands.output.ConsoleOutput;
import com.mileren.cli.commands.output.Output;
import com.mileren.rest.client.java.model.ProcessingUnitInstanceContainer;
import com.mileren.rest.client.java.model.ProcessingUnitTopology;
import com.mileren.rest.client.java.model.QuiesceDetails;
import com.mileren.rest.client.java.model.SpaceTypeStatistics;
import com.mileren.start.SystemInfo;
import com.mileren.start.manager.XapManagerConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.mileren.cli.CliCommandException;
import org.mileren.cli.CliExecutor;

public class CliManagerUtils {

    /**
     * Groups whole numbers with the default locale's separator, e.g. 1234567 becomes 1,234,567.
     */
    private static  DecimalFormat longNumDecimalFormat = new DecimalFormat("#,##0");
    private static final DecimalFormat decimalFormat = initDecimalFormat();


    private static DecimalFormat initDecimalFormat() {
        DecimalFormat format = new DecimalFormat();
        // Allows at most two fraction digits, using DecimalFormat's default half-even rounding, so
        // 3.14159 becomes 3.14.
        format.setMaximumFractionDigits(2);
        return format;
    }


    public static String getZonesPresentation(ProcessingUnitInstanceContainer gsc) {
        List<String> zones = gsc.getZones();
        return getObjectsTextPresentation(zones);
    }

    /**
     * Joins with commas and no spaces, so [a, b] gives a,b. An empty result gives "-", which keeps
     * table cells from being blank.
     */
    public static String getObjectsTextPresentation(List<String> objects){
        int objectsCount = objects.size();
        StringBuilder stringBuilder = new StringBuilder();
        for (int index = 0; index < objectsCount; index++) {
            if (index != 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append(objects.get(index));
        }
        if (stringBuilder.length() == 0) {
            stringBuilder.append("-");
        }

        return stringBuilder.toString();
    }

    public static String createQuiesceDetailsPresentation(QuiesceDetails quiesceDetails){
        Boolean quiesced = quiesceDetails.isQuiesced();
        String description = quiesceDetails.getDescription();

        // The Boolean is concatenated as it is. For example, true with description "maintenance"
        // gives "true [maintenance]", and with no description it gives "true" plus a trailing
        // space.
        return quiesced + " " + ((description == null || description.isEmpty()) ? "" : "[" + description + "]");
    }

    public static String createTopologyPresentation(ProcessingUnitTopology topology) {
        String topologyPresentation = "";
        ProcessingUnitTopology.SchemaEnum schema = topology.getSchema();
        Integer partitions = topology.getPartitions();
        Integer backupsPerPartition = topology.getBackupsPerPartition();
        Integer instances = topology.getInstances();

        // Partitioned layouts show the schema with partitions,backups, e.g. "partitioned 2,1";
        // other layouts show the instance count. A schema with neither value yields an empty
        // string, while a missing schema yields "-".
        if (schema != null){
            if (partitions != null && backupsPerPartition != null){
                topologyPresentation += schema + " " + partitions + "," + backupsPerPartition;
            } else if (instances != null) {
                topologyPresentation += schema + " " + instances;
            }
        } else {
            topologyPresentation = "-";
        }

        return topologyPresentation;
    }


    /**
     * The format is as follows:
     * days, hours, minutes, and seconds, for example:
     * "1 minute, 11 seconds"
     * "2 hours, 21 minutes, 8 seconds"
     * "1 day, 2 hours, 3 minutes, 4 seconds"
     */
    public static String createDurationPresentation(long timeDuration) {
        StringBuilder result = new StringBuilder();
        // Each unit is truncated from milliseconds and taken modulo the next larger unit; days
        // have no cap. For example, 93784000 ms gives "1 day, 2 hours, 3 minutes, 4 seconds".
        // Zero-valued units are left out except seconds, so 500 ms gives "0 seconds".
        long seconds = (timeDuration / 1000) % 60;
        long minutes = (timeDuration / (1000 * 60)) % 60;
        long hours = (timeDuration / (1000 * 60 * 60)) % 24;
        long days = (timeDuration / (1000 * 60 * 60 * 24));
        if (days > 0){
            result.append(days);
            result.append((days == 1) ? " day, " : " days, ");
        }
        if (hours > 0){
            result.append(hours);
            result.append((hours == 1) ? " hour, " : " hours, ");
        }
        if (minutes > 0){
            result.append(minutes);
            result.append((minutes == 1) ? " minute, " : " minutes, ");
        }

        result.append(seconds);
        result.append((seconds == 1) ? " second" : " seconds");
        return result.toString();
    }

    public static int getPlannedInstances(ProcessingUnitTopology topology){
        Integer partitions = topology.getPartitions();
        Integer backupsPerPartition = topology.getBackupsPerPartition();
        Integer instances = topology.getInstances();

        if (partitions != null && backupsPerPartition != null){
            // Each partition has one primary plus its backups, so 3 partitions with 1 backup plan
            // 6 instances. Otherwise the instance count is unboxed, which throws
            // NullPointerException if it is also null.
            return partitions * (backupsPerPartition + 1);
        } else {
            return instances ;
        }
   }

    public static void printSpaceTypeTable(String tableName, Set<Map.Entry<String, SpaceTypeStatistics>> entries) {
        ConsoleOutput.newline();
        // Prints the table name as its own single-column header above the statistics table.
        ConsoleOutput.print(new Output().addColumn(tableName));
        String prefix = " ";
        Output output = new Output();
        output.addColumns(" DATA TYPE NAME", "OBJECTS COUNT", "TEMPLATES COUNT");
        for (Map.Entry<String, SpaceTypeStatistics> entry : entries) {
            String key = entry.getKey();
            SpaceTypeStatistics spaceTypeStatistics = entry.getValue();
            // The leading space indents each type name under its header, and both counts use the
            // grouped whole-number format.
            output.addRow(prefix + key,
                    longNumDecimalFormat.format(spaceTypeStatistics.getEntries()),
                    longNumDecimalFormat.format(spaceTypeStatistics.getNotifyTemplates()));
        }
        ConsoleOutput.print(output);
    }

    public static String retrieveSpaceName(String spaceInstanceId) throws CliCommandException {
        return retrieveName(spaceInstanceId);
    }

    public static String retrievePuName(String puInstanceId) throws CliCommandException {
        return retrieveName(puInstanceId);
    }

    /**
     * Retrieves the instance's name from the instance id,
     * i.e. everything before the first delimiter (default '~').
     */
    public static String retrieveName(String instanceId) throws CliCommandException {
        // A system property can override the delimiter. Only the first occurrence counts: with the
        // default, myspace~1 gives myspace, and an ID without the delimiter is a user error.
        String delimiter = System.getProperty("com.gs.instance-id.delimiter", "~");
        int index = instanceId.indexOf(delimiter);
        if (index<0){
            throw CliCommandException.userError("Unable to find delimiter [" + delimiter + "] within instance ID [" + instanceId + "]");
        }
        return  instanceId.substring(0, index);
    }

    public static String getRestBasePath() {
        // The root command is cast, so this works only when the CLI's main command is an
        // XapPremiumMainCommand.
        XapPremiumMainCommand mainCommand = (XapPremiumMainCommand) CliExecutor.getMainCommand().getCommand();
        String serverOption = mainCommand.getServer();
        XapManagerConfig server;
        String port;
        if (serverOption != null && !serverOption.isEmpty()) {
            if (serverOption.startsWith("http")) {
                if (mainCommand.getServer().startsWith("https")) {
                    System.setProperty("com.gs.manager.rest.ssl.enabled", "true");
                }
                // strip protocol
                int protocolPos = serverOption.indexOf("://");
                serverOption = serverOption.substring(protocolPos + 3);
            }

            // Splits the host from an optional port: host:8090 uses port 8090, while a bare host
            // falls back to the manager config's admin REST port.
            int pos = serverOption.indexOf(':');
            server = new XapManagerConfig(pos == -1 ? serverOption : serverOption.substring(0, pos));
            port = pos != -1 ? serverOption.substring(pos + 1) : server.getAdminRest();
        } else {
            // Without --server, the first configured manager is used, or localhost if none is
            // configured.
            XapManagerConfig[] servers = SystemInfo.singleton().getManagerClusterInfo().getServers();
            server = servers.length != 0 ? servers[0] : new XapManagerConfig("localhost");
            port = server.getAdminRest();
        }

        return server.getAdminRestUrl(port) + "/v2";
    }


    public static String ifMinusOneReturnNA(Long value) {
        // A value of -1 prints N/A, and any other value is grouped. A null value throws
        // NullPointerException on unboxing.
        return value.intValue() == -1 ? "N/A" : formatLongValue(value);
    }

    public static String formatLongValue(long val){
        return longNumDecimalFormat.format(val);
    }

    public static String formatDecimalValue(double val){
        return decimalFormat.format(val);
    }

    public static boolean pingUrl(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // One 5-second limit covers both connecting and reading, and HEAD fetches no body. Only
        // 200 counts as reachable; connection failures and timeouts propagate as IOException.
        int timeout = 5000;
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setRequestMethod("HEAD");
        int responseCode = connection.getResponseCode();
        if (responseCode == HttpStatusCodes.CODE_200) {
            return true;
        }
        return false;
    }
}
