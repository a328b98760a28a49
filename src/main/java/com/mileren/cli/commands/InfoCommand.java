/*
 * Fetches the environment information with one GET request, which must answer 200, and prints it
 * under an INFO header as aligned label and value lines.
 */
package com.mileren.cli.commands;

import com.mileren.cli.commands.utils.CliManagerUtils;
import com.mileren.rest.client.java.api.InformationApi;
import com.mileren.rest.client.java.model.EnvironmentInfo;

import java.util.List;

import picocli.CommandLine;

@CommandLine.Command(name = "info", header = "Show the configured Manager information")
public class InfoCommand extends MileRenRestCommand {
    public static final String HEADER_INFO_DETAILS = "INFO";
    /**
     * The label is left-aligned and padded to 16 characters, so "Version" is followed by 9 spaces,
     * then a space and the value.
     */
    private static final String LINE_FORMAT = "%-16s %s%n";


    @Override
    protected void execute() throws Exception {
        EnvironmentInfo data = executeRestApi(() -> new InformationApi().infoGetWithHttpInfo());

       String lookupGroups = data.getLookupGroups();
       List<String> managers = data.getManagers();

       String revision = data.getRevision();
       String startedOn = data.getStartedOn();
       String version = data.getVersion();

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(System.lineSeparator());
        strBuilder.append(HEADER_INFO_DETAILS);
        strBuilder.append(System.lineSeparator());
        // Plain fields are printed as returned; a null value comes out as "null" through
        // String.format.
        strBuilder.append(String.format(LINE_FORMAT, "Lookups Groups", lookupGroups));
        // Only the managers list is formatted through getObjectsTextPresentation.
        strBuilder.append(String.format(LINE_FORMAT, "Managers", CliManagerUtils.getObjectsTextPresentation(managers)));
        strBuilder.append(String.format(LINE_FORMAT, "Revision", revision));
        strBuilder.append(String.format(LINE_FORMAT, "Started On", startedOn));
        strBuilder.append(String.format(LINE_FORMAT, "Version", version));

        System.out.println(strBuilder);
    }
}
