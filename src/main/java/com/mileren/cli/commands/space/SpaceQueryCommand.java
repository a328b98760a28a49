/*
 * Runs a query against a whole Space or a single instance and prints the returned rows in a table,
 * followed by a summary. executeQuery chooses the endpoint from the shape of the ID. execute
 * builds the table's columns from the columns the server returns, then adds one row per result
 * collection.
 */
package com.mileren.cli.commands.space;

import com.mileren.cli.commands.MileRenRestCommand;
import com.mileren.cli.commands.output.ConsoleOutput;
import com.mileren.cli.commands.output.Output;
import com.mileren.rest.client.java.api.SpacesApi;
import com.mileren.rest.client.java.invoker.ApiException;
import com.mileren.rest.client.java.invoker.ApiResponse;
import com.mileren.rest.client.java.model.SpaceQueryResult;
import com.mileren.rest.client.java.model.StringCollection;

import java.util.List;

import picocli.CommandLine;

@CommandLine.Command(name = "query", header="Queries data in a space or a space instance")
public class SpaceQueryCommand extends MileRenRestCommand {

    @CommandLine.Parameters(index = "0", description = "Space or space instance to query")
    String id;

    @CommandLine.Parameters(index = "1", description = "Name of type to query")
    String typeName;

    /**
     * The filter, column list and row limit stay null when not given, and are passed through as
     * they are. Leaving them unset is left to the server.
     */
    @CommandLine.Option(names="--filter", description = "Predicate to filter results by (e.g. \"name = 'John' AND age > 21\")")
    String filter;

    @CommandLine.Option(names="--columns", description = "Columns to retrieve")
    List<String> columns;

    @CommandLine.Option(names="--max-results", description = "Maximum number of rows to retrieve")
    Integer maxResults;

    @Override
    protected void execute() throws Exception {
        // executeQuery is passed as a method reference so that executeRestApi performs the call
        // and unwraps the response data.
        SpaceQueryResult responseData = executeRestApi(this::executeQuery);
        Output output = new Output().upperCaseColumns(false); // Keep the original case of column names
        // Columns come from the response, not from --columns, so the headings reflect what the
        // server actually returned.
        output.addColumns(responseData.getColumns());
        for(StringCollection row : responseData.getResults())
            output.addRow(row.getValues());
        ConsoleOutput.newline();
        ConsoleOutput.println(output);

        // Print summary
        Output sumOutput = new Output();
        sumOutput.addColumn("SUMMARY");
        // The count is the number of rows received. The suffix is appended only when the server
        // reports more rows beyond those returned.
        sumOutput.addRow("Results:", String.valueOf(responseData.getResults().size())
                + (responseData.isHasMore() ? " (max reached, more available)" : ""));
        ConsoleOutput.newline();
        ConsoleOutput.println(sumOutput);
    }

    private ApiResponse<SpaceQueryResult> executeQuery() throws ApiException {
        // An id containing '~' is a space instance id; the part before it is the space name
        int pos = id.indexOf('~');
        // Without '~' the whole ID is taken as a space name. With one, the instance endpoint gets
        // the text before the first '~' as the space and the full ID as the instance. For example,
        // "s~1" queries space "s", instance "s~1".
        return pos == -1 ?
                new SpacesApi().spacesIdQueryGetWithHttpInfo(id, typeName, filter, columns, maxResults) :
                new SpacesApi().spacesIdInstancesInstanceIdQueryGetWithHttpInfo(id.substring(0, pos), id, typeName, filter, columns, maxResults);
    }
}
