/*
 * Fetches one asynchronous request by the ID given on the command line and prints its fields as a
 * labelled table. execute makes one REST call through the inherited executeRestApi helper, which
 * hands back the Request model, and printRequestDetails turns that model into rows.
 */
package com.mileren.cli.commands.request;

import com.mileren.cli.commands.MileRenRestCommand;
import com.mileren.cli.commands.output.ConsoleOutput;
import com.mileren.cli.commands.output.Output;
import com.mileren.rest.client.java.api.RequestsApi;
import com.mileren.rest.client.java.model.Request;

import picocli.CommandLine;

@CommandLine.Command(name = "status", header = "Show details for asynchronous request by ID")
public class RequestStatusCommand extends MileRenRestCommand {

    @CommandLine.Parameters(index = "0", description = "ID of request to fetch")
    String requestId;

    protected void execute() throws Exception {
        printRequestDetails(executeRestApi(() -> new RequestsApi().requestsIdGetWithHttpInfo(requestId)));
    }

    private void printRequestDetails(Request request) {
        Output output = new Output();
        // A single-argument row is the title line above the labelled fields.
        output.addRow("REQUEST DETAILS");
        output.addRow("ID", request.getId());
        output.addRow("Description", request.getDescription());
        output.addRow("Status", request.getStatus().getValue());
        // Status URL, completion time, error and result are optional: each row is added only when
        // its value is non-null, so a request without these values prints fewer rows.
        if (request.getStatusUrl() != null)
            output.addRow("Status Url", request.getStatusUrl());
        output.addRow("Submitted By", request.getSubmittedBy());
        output.addRow("Submitted From", request.getSubmittedFrom());
        output.addRow("Submitted At", request.getSubmittedAt());
        if (request.getCompletedAt() != null)
            output.addRow("Completed At", request.getCompletedAt());
        if (request.getError() != null)
            output.addRow("Error", request.getError());
        if (request.getResult() != null)
            output.addRow("Result", request.getResult().toString());

        ConsoleOutput.newline();
        ConsoleOutput.println(output);
    }

}
