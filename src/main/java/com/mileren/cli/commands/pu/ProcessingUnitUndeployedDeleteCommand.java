/*
 * Deletes the stored metadata and data of one undeployed tiered-storage processing unit through
 * REST, expecting HTTP 200. The response body is printed as a request ID with a hint for tracking
 * it.
 */
package com.mileren.cli.commands.pu;

import com.mileren.cli.commands.MileRenRestCommand;
import com.mileren.cli.commands.output.ConsoleOutput;
import com.mileren.cli.commands.output.Output;
import com.mileren.cli.commands.utils.HttpStatusCodes;
import com.mileren.rest.client.java.api.ProcessingUnitsApi;

import picocli.CommandLine;

@CommandLine.Command(name = "delete-tiered-storage", header = "Delete tiered-storage undeployed processing unit meta-data and data")
public class ProcessingUnitUndeployedDeleteCommand extends MileRenRestCommand {

    @CommandLine.Parameters(index = "0", description = "Name of Processing Unit to undeploy")
    String name;

    @Override
    protected void execute() throws Exception {
        // Unlike the scale commands, this call is checked against status 200 instead of 202.
        printRequestResponse(executeRestApi(() -> new ProcessingUnitsApi().pusUndeployedIdDeleteWithHttpInfo(name), HttpStatusCodes.CODE_200));
    }

    /**
     * Gives the same output as the scale commands: a one-row table with the ID, then the status
     * command to run.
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
