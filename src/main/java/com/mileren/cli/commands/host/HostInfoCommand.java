/*
 * Looks up one host over the REST hosts API and prints its details table, then optional tables for
 * OS details, OS statistics and containers depending on the flags. Each table is an Output with a
 * single titled column and label/value rows, printed after a blank line. The literal name
 * "localhost" is replaced by the local machine's host name before any request, so every request
 * uses the same resolved name.
 */
package com.mileren.cli.commands.host;

import com.mileren.cli.commands.MileRenRestCommand;
import com.mileren.cli.commands.output.ConsoleOutput;
import com.mileren.cli.commands.output.Output;
import com.mileren.cli.commands.utils.CliManagerUtils;
import com.mileren.rest.client.java.api.HostsApi;
import com.mileren.rest.client.java.model.Host;
import com.mileren.rest.client.java.model.OperatingSystemDetails;
import com.mileren.rest.client.java.model.OperatingSystemStatistics;
import com.mileren.rest.client.java.model.ProcessingUnitInstanceContainer;
import com.mileren.start.SystemInfo;

import java.util.List;

import picocli.CommandLine;

@CommandLine.Command(name = "info", header = "Show information for the specified host")
public class HostInfoCommand extends MileRenRestCommand {

    /**
     * Only the exact string "localhost" is rewritten; any other name or address is passed to the
     * endpoints unchanged.
     */
    @CommandLine.Parameters(index = "0", description = "Name (or IP address) of the host")
    String name;

    @CommandLine.Option(names = "--os", description = "Show the operating system details")
    boolean os;

    @CommandLine.Option(names = "--os-stats", description = "Show the operating system statistics")
    boolean osStats;

    @CommandLine.Option(names = "--containers", description = "Show details of containers running on host")
    boolean containers;

    /**
     * Titles used as the single column header of each printed table.
     */
    public static final String HEADER_HOST_DETAILS = "HOST DETAILS";
    public static final String HEADER_OS_DETAILS = "OPERATING SYSTEM DETAILS";
    public static final String HEADER_OS_STATS = "OPERATING SYSTEM STATISTICS";
    public static final String HEADER_CONTAINERS = "CONTAINERS";

    @Override
    protected void execute() throws Exception {

        if (name.equals("localhost")) {
            // Overwrites the parsed field, and the lambdas below read the field when they run, so
            // every request uses the resolved name.
            name = SystemInfo.singleton().network().getHost().getHostName();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("'localhost' resolved to " + name);
            }
        }
        HostsApi hostsApi = new HostsApi();

        // Host details are always fetched and printed first; the flag-controlled tables follow in
        // the fixed order OS details, OS statistics, containers, whatever the option order on the
        // command line.
        printHostDetails(executeRestApi(() -> hostsApi.hostsIdGetWithHttpInfo(name)));

        if (os) {
            printOperatingSystemDetails(executeRestApi(() -> hostsApi.hostsIdDetailsOsGetWithHttpInfo(name)));
        }
        if (osStats) {
            printOperatingSystemStatistics(executeRestApi(() -> hostsApi.hostsIdStatisticsOsGetWithHttpInfo(name)));
        }
        if (containers) {
            printContainers(executeRestApi(() -> hostsApi.hostsIdContainersGetWithHttpInfo(name)));
        }
    }

    /**
     * Label/value table in which the first container ID shares the "Containers" row and each
     * further ID gets a row with a blank label; e.g. [c1, c2] prints "Containers c1", then a row
     * holding only c2.
     */
    private void printHostDetails(Host data) {
        // This local shadows the command's name field and holds the name the server reported.
        final String name = data.getName();
        final String address = data.getAddress();
        final List<String> containers = data.getContainers();

        Output output = new Output();

        output.addColumn(HEADER_HOST_DETAILS);

        output.addRow("Name", name);
        output.addRow("Address", address);
        // With no containers the row still appears, holding the empty marker.
        output.addRow("Containers", containers.isEmpty() ? Output.EMPTY : containers.get(0));
        final int containersCount = containers.size();
        for (int containerIndex = 1; containerIndex < containersCount; containerIndex++) {
            output.addRow(Output.EMPTY, containers.get(containerIndex));
        }

        ConsoleOutput.newline();
        ConsoleOutput.print(output);
    }

    /**
     * Prints a count row, then for each container a block of ID, PID, Zones and instance rows; the
     * instances are laid out as in printHostDetails, with the first on the "PU Instances" row and
     * the rest on blank-label rows.
     */
    private void printContainers(List<ProcessingUnitInstanceContainer> container) {
        Output output = new Output();
        output.addColumn(HEADER_CONTAINERS);
        int size = container.size();
        output.addRow("Containers Count", String.valueOf(size));
        for (int index = 0; index < size; index++) {
            ProcessingUnitInstanceContainer processingUnitInstanceContainer = container.get(index);
            String id = processingUnitInstanceContainer.getId();
            Integer pid = processingUnitInstanceContainer.getPid();
            List<String> processingUnitInstances = processingUnitInstanceContainer.getInstances();

            output.addRow("ID", id);
            // String.valueOf on an Integer prints "null" when the server sent no PID.
            output.addRow("PID", String.valueOf(pid));
            output.addRow("Zones", CliManagerUtils.getZonesPresentation(processingUnitInstanceContainer));
            output.addRow("PU Instances", processingUnitInstances.isEmpty() ? Output.EMPTY : processingUnitInstances.get(0));

            int processingUnitsCount = processingUnitInstances.size();
            for (int processingUnitsIndex = 1; processingUnitsIndex < processingUnitsCount; processingUnitsIndex++) {
                output.addRow(Output.EMPTY, processingUnitInstances.get(processingUnitsIndex));
            }
        }

        ConsoleOutput.newline();
        ConsoleOutput.print(output);
    }

    /**
     * Memory figures go through formatLongValue, and the used-memory percentage through
     * formatDecimalValue with "%" appended; the CPU value is printed as the server already
     * formatted it.
     */
    private void printOperatingSystemStatistics(OperatingSystemStatistics osStatistics) {
        final String cpuPercFormatted = osStatistics.getCpuPercFormatted();
        final Long actualFreePhysicalMemorySizeInBytes = osStatistics.getActualFreePhysicalMemorySizeInBytes();
        final Long actualMemoryUsed = osStatistics.getActualMemoryUsed();
        final Long freePhysicalMemorySizeInBytes = osStatistics.getFreePhysicalMemorySizeInBytes();
        final Long freeSwapSpaceSizeInBytes = osStatistics.getFreeSwapSpaceSizeInBytes();
        final Double physicalMemoryUsedPerc = osStatistics.getPhysicalMemoryUsedPerc();

        Output output = new Output();

        output.addColumn(HEADER_OS_STATS);
        output.addRow("Cpu", cpuPercFormatted);
        output.addRow("Actual Free Physical Memory", CliManagerUtils.formatLongValue(actualFreePhysicalMemorySizeInBytes));
        output.addRow("Actual Memory Used", CliManagerUtils.formatLongValue(actualMemoryUsed));
        output.addRow("Free Physical Memory", CliManagerUtils.formatLongValue(freePhysicalMemorySizeInBytes));
        output.addRow("Free Swap Space", CliManagerUtils.formatLongValue(freeSwapSpaceSizeInBytes));
        output.addRow("Physical Memory Used", CliManagerUtils.formatDecimalValue(physicalMemoryUsedPerc) + "%");

        ConsoleOutput.newline();
        ConsoleOutput.print(output);
    }

    /**
     * Descriptive fields are shown as received; the processor count goes through String.valueOf,
     * so a missing value prints "null", while time delta and memory sizes use formatLongValue.
     */
    private void printOperatingSystemDetails(OperatingSystemDetails osDetails) {
        final String name = osDetails.getName();
        final String id = osDetails.getId();
        final String arch = osDetails.getArch();
        final String vendor = osDetails.getVendor();
        final String vendorCodeName = osDetails.getVendorCodeName();
        final String vendorName = osDetails.getVendorName();
        final String vendorVersion = osDetails.getVendorVersion();
        final String version = osDetails.getVersion();
        final Integer availableProcessors = osDetails.getAvailableProcessors();
        final Long timeDelta = osDetails.getTimeDelta();
        final Long totalPhysicalMemorySizeInBytes = osDetails.getTotalPhysicalMemorySizeInBytes();
        final Long totalSwapSpaceSizeInBytes = osDetails.getTotalSwapSpaceSizeInBytes();

        Output output = new Output();

        output.addColumn(HEADER_OS_DETAILS);
        output.addRow("Name", name);
        output.addRow("ID", id);
        output.addRow("Arch.", arch);
        output.addRow("Vendor", vendor);
        output.addRow("Vendor Code Name", vendorCodeName);
        output.addRow("Vendor Name", vendorName);
        output.addRow("Vendor Version", vendorVersion);
        output.addRow("Version", version);
        output.addRow("Available Processors", String.valueOf(availableProcessors));
        output.addRow("Time Delta", CliManagerUtils.formatLongValue(timeDelta));
        output.addRow("Total Physical Memory", CliManagerUtils.formatLongValue(totalPhysicalMemorySizeInBytes));
        output.addRow("Total Swap Space", CliManagerUtils.formatLongValue(totalSwapSpaceSizeInBytes));

        ConsoleOutput.newline();
        ConsoleOutput.print(output);
    }


}
