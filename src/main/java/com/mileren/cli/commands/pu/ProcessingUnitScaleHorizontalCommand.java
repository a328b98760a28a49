/*
 * Changes the partition count of a stateful, partitioned processing unit that has backups. execute
 * first calls validate, which fetches the unit over REST and raises a user error if any of these
 * holds: the unit is not stateful, is not partitioned, has zero backups, or already has the target
 * partition count. Only then is the horizontal-scale request sent, expecting HTTP 202. The
 * returned request ID is printed with a hint for tracking its status.
 */
package com.mileren.cli.commands.pu;

import com.mileren.cli.commands.MileRenRestCommand;
import com.mileren.cli.commands.output.ConsoleOutput;
import com.mileren.cli.commands.output.Output;
import com.mileren.cli.commands.utils.HttpStatusCodes;
import com.mileren.rest.client.java.api.ProcessingUnitsApi;
import com.mileren.rest.client.java.model.ProcessingUnit;
import com.mileren.rest.client.java.model.ProcessingUnitTopology;

import org.mileren.cli.CliCommandException;

import picocli.CommandLine;

@CommandLine.Command(name = "scale-horizontal", aliases = "scale-h", header = "" +
        "Scale number of partitions for an highly available stateful Service\n" +
        "(for ServiceGrid and ElasticGrid)" +
        "")
public class ProcessingUnitScaleHorizontalCommand extends MileRenRestCommand {

    @CommandLine.Parameters(index = "0", description = "Name of Service")
    String name;

    /**
     * Bound as a primitive int, so picocli rejects non-numeric input before execute runs.
     */
    @CommandLine.Parameters(paramLabel = "<number-of-partitions>", index = "1", description = "Target number of partitions")
    int target;

    /**
     * Optional, like cpu; left null when omitted and passed as is to the scale request.
     */
    @CommandLine.Option(names = "--memory", description = "New partitions jvm memory size")
    String memory;

    @CommandLine.Option(names = "--cpu", description = "New partitions cpu size")
    String cpu;

    /**
     * Private and called from execute rather than overriding a base hook, so the checks cost one
     * REST fetch before the scale request.
     */
    private void validate() throws CliCommandException {

        ProcessingUnit processingUnit = executeRestApi(() -> new ProcessingUnitsApi().pusIdGetWithHttpInfo(name));

        if (!processingUnit.getProcessingUnitType().equals(ProcessingUnit.ProcessingUnitTypeEnum.STATEFUL)) {
            throw CliCommandException.userError("Processing Unit [" + name + "] is not stateful");
        }
        if (!processingUnit.getTopology().getSchema().equals(ProcessingUnitTopology.SchemaEnum.PARTITIONED)) {
            throw CliCommandException.userError("Processing Unit [" + name + "] is not partitioned");
        }
        if (processingUnit.getTopology().getBackupsPerPartition() == 0) {
            throw CliCommandException.userError("Processing Unit [" + name + "] has no backups");
        }
        // Example: a unit with 4 partitions and a target of 4 is rejected, while a target of 6 or
        // 2 passes.
        if (processingUnit.getTopology().getPartitions() == target) {
            throw CliCommandException.userError("Nothing to do - target number of partitions equals to current topology");
        }
    }

    @Override
    protected void execute() throws Exception {
        validate();
        // The second argument is the expected status code, and the response body is used as the
        // request ID.
        printRequestResponse(executeRestApi(() -> new ProcessingUnitsApi().pusIdScaleHPostWithHttpInfo(name, target, memory, cpu), HttpStatusCodes.CODE_202));
    }

    /**
     * Prints the ID in a one-row table, followed by the command a user can run to follow the
     * request.
     */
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
