/*
 * Prints information about one container fetched over REST. execute always requests the basic
 * container record first. Then, for each of the four flags that is set, it calls one more endpoint
 * in a fixed order: JVM details, JVM statistics, transport details, transport statistics. Each
 * call goes through the inherited executeRestApi, and its result goes to a print method. That
 * method lays out label/value rows in an Output table under a header column and writes it through
 * ConsoleOutput. Number and duration formatting is delegated to CliManagerUtils, while the JVM
 * start time is formatted locally.
 */
package com.mileren.cli.commands.container;

import com.mileren.cli.commands.MileRenRestCommand;
import com.mileren.cli.commands.output.ConsoleOutput;
import com.mileren.cli.commands.output.Output;
import com.mileren.cli.commands.utils.CliManagerUtils;
import com.mileren.rest.client.java.api.ContainersApi;
import com.mileren.rest.client.java.model.JvmDetails;
import com.mileren.rest.client.java.model.JvmStatistics;
import com.mileren.rest.client.java.model.ProcessingUnitInstanceContainer;
import com.mileren.rest.client.java.model.TransportDetails;
import com.mileren.rest.client.java.model.TransportStatistics;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import picocli.CommandLine;

@CommandLine.Command(name = "info", header = "Show information for the specified container")
public class ContainerInfoCommand extends MileRenRestCommand {

	@CommandLine.Parameters(paramLabel = "<container ID>", index = "0", description = "ID of the required container")
	String containerId;

	/**
	 * The four flags are independent. Any combination adds sections after the container details,
	 * and with none set only the details are printed.
	 */
	@CommandLine.Option(names = "--jvm", description = "Show the virtual machine details")
    boolean jvm;

	@CommandLine.Option(names = "--jvm_stats", description = "Show the virtual machine statistics")
    boolean jvm_stats;

	@CommandLine.Option(names = "--network", description = "Show the network details")
    boolean network;

	@CommandLine.Option(names = "--network_stats", description = "Show the network statistics")
    boolean network_stats;

	/**
	 * Each header string is the single column title of one printed section.
	 */
	public static final String HEADER_CONTAINER_DETAILS = "CONTAINER DETAILS";
	public static final String HEADER_JVM_DETAILS="JVM DETAILS";
	public static final String HEADER_JVM_STATS="JVM STATISTICS";
	public static final String HEADER_NETWORK_DETAILS="NETWORK DETAILS";
	public static final String HEADER_NETWORK_STATS="NETWORK STATISTICS";

	protected void execute() throws Exception {
		ContainersApi containersApi = new ContainersApi();

		// start by executing the basic container command
        printContainerDetails(executeRestApi(() -> containersApi.containersIdGetWithHttpInfo(containerId)));

        if (jvm) {
            printJvmDetails(executeRestApi(() -> containersApi.containersIdDetailsJvmGetWithHttpInfo(containerId)));
        }

        if (jvm_stats) {
            printJvmStatistics(executeRestApi(() -> containersApi.containersIdStatisticsJvmGetWithHttpInfo(containerId)));
        }

        if (network) {
            printTransportDetails(executeRestApi(() -> containersApi.containersIdDetailsTransportGetWithHttpInfo(containerId)));
        }

        if (network_stats) {
            printTransportStatistics(executeRestApi(() -> containersApi.containersIdStatisticsTransportGetWithHttpInfo(containerId)));
        }
	}

	private void printContainerDetails(ProcessingUnitInstanceContainer data) {
		// The PID is narrowed with intValue and then widened to long, so the printed value is the
		// int value.
		long pid = data.getPid().intValue();
		String id = data.getId();
		List<String> processingUnitInstances = data.getInstances();
		String zones = CliManagerUtils.getZonesPresentation(data);
        Output output = new Output();
		output.addColumn(HEADER_CONTAINER_DETAILS);
		output.addRow("ID", id);
		output.addRow("PID", String.valueOf(pid));
		output.addRow("Zones", zones);
		// The first instance shares the row with the label, and each further instance gets its own
		// row with Output.EMPTY as the label. Example: instances [a, b, c] give rows (Processing
		// Unit instances, a), (EMPTY, b), (EMPTY, c). An empty list gives one row showing
		// Output.EMPTY.
		output.addRow("Processing Unit instances", (processingUnitInstances.isEmpty()? Output.EMPTY : processingUnitInstances.get(0)));
		int processingUnitInstancesCount = processingUnitInstances.size();
		// Starts at 1 because the instance at index 0 is already on the labelled row.
		for (int i = 1; i < processingUnitInstancesCount; i++) {
			output.addRow(Output.EMPTY, processingUnitInstances.get(i));
		}
        ConsoleOutput.println(output);
	}

	private void printJvmDetails(JvmDetails jvmDetails) {
		String bootClassPath = jvmDetails.getBootClassPath();
		String classPath = jvmDetails.getClassPath();
		List<String> inputArguments = jvmDetails.getInputArguments();
		Map<String, String> environmentVariables = jvmDetails.getEnvironmentVariables();
		Map<String, String> systemProperties = jvmDetails.getSystemProperties();
		String vmName = jvmDetails.getVmName();
		String vmVendor= jvmDetails.getVmVendor();
		String vmVersion = jvmDetails.getVmVersion();
		String jmxUrl = jvmDetails.getJmxUrl();
		Long memoryHeapInitInBytes= jvmDetails.getMemoryHeapInitInBytes();
		Long memoryNonHeapInitInBytes = jvmDetails.getMemoryNonHeapInitInBytes();
		Long memoryNonHeapMaxInBytes = jvmDetails.getMemoryNonHeapMaxInBytes();
		// The non-heap maximum goes through ifMinusOneReturnNA, while the other memory figures go
		// through formatLongValue.
		String printMemoryNonHeapMaxInBytes = CliManagerUtils.ifMinusOneReturnNA(memoryNonHeapMaxInBytes);
		Long startTime = jvmDetails.getStartTime();
		Long memoryHeapMaxInBytes = jvmDetails.getMemoryHeapMaxInBytes();
		String startTimePresentation = createStartTimePresentation(startTime);
		
		Output output = new Output();
		output.addColumn(HEADER_JVM_DETAILS);
		output.addRow("VM Name", vmName);
		output.addRow("VM Vendor", vmVendor);
		output.addRow("VM Version", vmVersion);
		output.addRow("JMX URL", jmxUrl);
		output.addRow("Memory Heap Max", CliManagerUtils.formatLongValue(memoryHeapMaxInBytes));
		output.addRow("Memory Heap Init", CliManagerUtils.formatLongValue(memoryHeapInitInBytes));
		output.addRow("Memory Non Heap Init", CliManagerUtils.formatLongValue(memoryNonHeapInitInBytes));
		output.addRow("Memory Non Heap Max", printMemoryNonHeapMaxInBytes);
		output.addRow("Start Time", startTimePresentation);

		// Classpath, boot classpath, input arguments, environment variables and system properties
		// each get a separate Output with no header column. They are printed after the main table.
		Output classpathOutput = new Output();
        classpathOutput.addRow("Classpath", classPath);

        Output bootClasspathOutput = new Output();
        bootClasspathOutput.addRow("Boot Classpath", bootClassPath);

		Output inputArgumentsOutput = new Output();
		// Arrays.toString renders each collection as one bracketed, comma-separated value, e.g.
		// [-Xmx1g, -Dx=1], so a long list stays on a single row.
		inputArgumentsOutput.addRow("Input Arguments", Arrays.toString(inputArguments.toArray(new String[inputArguments.size()])));

		Output envVariablesOutput = new Output();
		envVariablesOutput.addRow("Environment Variables", Arrays.toString(environmentVariables.entrySet().toArray()));

		Output systemPropertiesOutput = new Output();
		systemPropertiesOutput.addRow("System Properties", Arrays.toString(systemProperties.entrySet().toArray()));

		// Sections print in the order they were built. Only the last uses println, matching the
		// single println in the other print methods.
		ConsoleOutput.print(output);
		ConsoleOutput.print(classpathOutput);
		ConsoleOutput.print(bootClasspathOutput);
		ConsoleOutput.print(inputArgumentsOutput);
		ConsoleOutput.print(envVariablesOutput);
		ConsoleOutput.println(systemPropertiesOutput);
	}

	/**
	 * Treats startTime as milliseconds since the epoch, as java.util.Date does. It formats the
	 * value in the default locale's MEDIUM date and MEDIUM time style.
	 */
	private String createStartTimePresentation(long startTime) {
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
		return df.format(new Date(startTime));
	}

	private void printJvmStatistics(JvmStatistics jvmStatistics) {
		Long gcCount = jvmStatistics.getGcCount();
		Long gcTime = jvmStatistics.getGcTime();
		Long memoryHeapCommittedInBytes = jvmStatistics.getMemoryHeapCommittedInBytes();
		Long memoryHeapUsedInBytes = jvmStatistics.getMemoryHeapUsedInBytes();
		Long memoryNonHeapCommittedInBytes = jvmStatistics.getMemoryNonHeapCommittedInBytes();
		Long memoryNonHeapUsedInBytes = jvmStatistics.getMemoryNonHeapUsedInBytes();
		Integer peakThreadCount = jvmStatistics.getPeakThreadCount();
		Integer threadCount = jvmStatistics.getThreadCount();
		Long uptime = jvmStatistics.getUptime();
        Output output = new Output();
		output.addColumn(HEADER_JVM_STATS);
		output.addRow("GC Count", CliManagerUtils.formatLongValue(gcCount));
		output.addRow("GC Time",CliManagerUtils.formatLongValue(gcTime));
		output.addRow("Memory Heap Committed", CliManagerUtils.formatLongValue(memoryHeapCommittedInBytes));
		output.addRow("Memory Heap Used", CliManagerUtils.formatLongValue(memoryHeapUsedInBytes));
		output.addRow("Memory Non Heap Committed",CliManagerUtils.formatLongValue(memoryNonHeapCommittedInBytes));
		output.addRow("Memory Non Heap Used",CliManagerUtils.formatLongValue(memoryNonHeapUsedInBytes));
		// Integer counts go through String.valueOf, so a null prints as "null". Long values go
		// through formatLongValue instead.
		output.addRow("Peak Thread Count",String.valueOf(peakThreadCount));
		output.addRow("Thread Count",String.valueOf(threadCount));
		// Uptime is rendered by createDurationPresentation rather than as a raw number.
		output.addRow("Uptime", CliManagerUtils.createDurationPresentation(uptime));
        ConsoleOutput.println(output);
	}

	private void printTransportDetails(TransportDetails transportDetails) {
		String bindHost = transportDetails.getBindHost();
		String hostAddress = transportDetails.getHostAddress();
		String hostName = transportDetails.getHostName();
		// isIsSslEnabled is the getter of the Boolean field, and String.valueOf prints it as true,
		// false or null.
		Boolean isSslEnabled = transportDetails.isIsSslEnabled();
		Integer maxThreads = transportDetails.getMaxThreads();
		Integer minThreads = transportDetails.getMinThreads();
		Integer port = transportDetails.getPort();
		Output output = new Output();
		output.addColumn(HEADER_NETWORK_DETAILS);
		output.addRow("Bind Host",bindHost);
		output.addRow("Host Address",hostAddress);
		output.addRow("Host Name",hostName);
		output.addRow("SSL Enabled",String.valueOf(isSslEnabled));
		output.addRow("Max Threads",String.valueOf(maxThreads));
		output.addRow("Min Threads",String.valueOf(minThreads));
		output.addRow("Port",String.valueOf(port));
        ConsoleOutput.println(output);
	}

	private void printTransportStatistics(TransportStatistics transportStatistics) {
		Integer activeThreadsCount = transportStatistics.getActiveThreadsCount();
		Double activeThreadsPerc = transportStatistics.getActiveThreadsPerc();
		Long completedTaskCount = transportStatistics.getCompletedTaskCount();
		Double completedTaskPerSecond = transportStatistics.getCompletedTaskPerSecond();
		Integer queueSize = transportStatistics.getQueueSize();
        Output output = new Output();
		output.addColumn(HEADER_NETWORK_STATS);
		output.addRow("Active Threads Count",String.valueOf(activeThreadsCount));
		// The percentage is printed raw through String.valueOf, unlike the per-second rate below,
		// which goes through formatDecimalValue.
		output.addRow("Active Threads Perc.",String.valueOf(activeThreadsPerc));
		output.addRow("Completed Task Count",CliManagerUtils.formatLongValue(completedTaskCount));
		output.addRow("Completed Task/Second",CliManagerUtils.formatDecimalValue(completedTaskPerSecond));
		output.addRow("Queue Size",String.valueOf(queueSize));
        ConsoleOutput.println(output);
	}
}
