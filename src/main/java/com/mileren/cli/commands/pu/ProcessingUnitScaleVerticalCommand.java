/*
 * Changes the memory or CPU of a processing unit's partitions through an asynchronous REST
 * request. execute first calls validateAndSet. It checks that any given partition IDs are positive
 * integers and that at least one of memory or CPU is set, then returns the IDs as a list, or null
 * when none were given. The list, the resources and the optional timeout go to the vertical-scale
 * endpoint, which must answer HTTP 202. The returned request ID is then printed.
 */
package com.mileren.cli.commands.pu;

import com.mileren.cli.commands.MileRenRestCommand;
import com.mileren.cli.commands.output.ConsoleOutput;
import com.mileren.cli.commands.output.Output;
import com.mileren.cli.commands.utils.HttpStatusCodes;
import com.mileren.rest.client.java.api.ProcessingUnitsApi;

import java.util.Arrays;
import java.util.List;

import org.mileren.cli.CliCommandException;

import picocli.CommandLine;

@CommandLine.Command(name = "scale-vertical", aliases = "scale-v", header = "" +
        "Scale resources of Service partitions\n" +
        "(for Kubernetes and ElasticGrid)" +
        "")
public class ProcessingUnitScaleVerticalCommand extends MileRenRestCommand {

    @CommandLine.Parameters(index = "0", description = "Name of Service")
    String name;

    /**
     * Split on commas, so --partitions 1,2 yields two elements; when the option is omitted the
     * array stays null.
     */
    @CommandLine.Option(names = "--partitions", split = ",", description = "Specify Service partitions to be scaled, e.g. 1,2. If empty, all partitions will be scaled. Must be left empty for stateless Service.")
    String[] partitionIds;

    @CommandLine.Option(names = "--memory", description = "New memory size, e.g. 500Mi for Kubernetes or 500 for ElasticGrid")
    String memory;

    @CommandLine.Option(names = "--cpu", description = "New CPU value, e.g. 500m for Kubernetes or 500 for ElasticGrid")
    String cpu;

    @CommandLine.Option(names = "--timeout", description = "Timeout per partition to wait for successful scale, i.e. 50s, 5m (default- 1m). Temporarily available on ElasticGrid only.")
    String timeout;

    /**
     * Returns the partition IDs as the original strings; parsing only checks them.
     */
    private List<String> validateAndSet() throws CliCommandException {
        List<String> partitionsNumbers = null;

        if (partitionIds != null) {
            try {
                // Example: 1,2 passes; 0 fails with the greater-than-zero error; a fails with the
                // numeric error because parseInt throws NumberFormatException.
                for (String partitionId : partitionIds) {
                    int partitionNum = Integer.parseInt(partitionId);
                    if (partitionNum < 1) {
                        throw CliCommandException.userError("Partition ID must be greater than 0");
                    }
                }
            } catch (NumberFormatException e) {
                throw CliCommandException.userError("Partitions IDs have to be numeric");
            }

           // Arrays.asList wraps the array, so the list holds the strings exactly as typed, such
           // as 01 rather than 1.
           partitionsNumbers = Arrays.asList(partitionIds);
        }

        // Checked after the partitions, so a bad partition ID is reported before missing
        // resources.
        if (memory == null &&
                cpu == null) {
            throw  CliCommandException.userError("Resources for scaling were not provided");
        }

        // Null means no partitions were given, and that null is passed on to the request.
        return partitionsNumbers;
    }

    @Override
    protected void execute() throws Exception {
        List<String> partitionsNumbers = validateAndSet();
        // partitionsNumbers is assigned once, so the lambda can capture it.
        printRequestResponse(executeRestApi(() -> new ProcessingUnitsApi().pusIdScaleVPostWithHttpInfo(name, partitionsNumbers, memory, cpu, timeout), HttpStatusCodes.CODE_202));
    }

    private void printRequestResponse(String requestId) {
        Output output = new Output();
        output.addRow("Request ID ", requestId);
        ConsoleOutput.newline();
        ConsoleOutput.print(output);
        ConsoleOutput.newline();
        ConsoleOutput.println("Status can be tracked using the command: request status " + requestId);
        ConsoleOutput.newline();
    }
}
