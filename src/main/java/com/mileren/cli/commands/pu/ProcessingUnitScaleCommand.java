/*
 * Changes the memory and/or CPU limits of one partition of a stateful Processing Unit on
 * Kubernetes. execute first runs validate, which checks the options and then uses a REST GET to
 * check the unit's type and partition count. It then builds one JSON Patch replace operation per
 * supplied resource and sends them in a single call to the StatefulSet named from the unit, the
 * product type and the partition. The returned request ID is printed together with a command for
 * tracking it.
 */
package com.mileren.cli.commands.pu;

import com.mileren.cli.commands.MileRenRestCommand;
import com.mileren.cli.commands.output.ConsoleOutput;
import com.mileren.cli.commands.output.Output;
import com.mileren.internal.version.PlatformVersion;
import com.mileren.rest.client.java.api.KubernetesApi;
import com.mileren.rest.client.java.api.ProcessingUnitsApi;
import com.mileren.rest.client.java.model.PatchJsonRequest;
import com.mileren.rest.client.java.model.ProcessingUnit;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.mileren.cli.CliCommandException;

import picocli.CommandLine;

@CommandLine.Command(name = "scale", header = "Scale resources for stateful Processing Unit Partition (Kubernetes only)")
public class ProcessingUnitScaleCommand extends MileRenRestCommand {

    /**
     * Points at the limits of the first container in the pod template; the resource name is
     * appended to this path.
     */
    private static final String PATH_TO_RESOURCES = "/spec/template/spec/containers/0/resources/limits/";
    private static final String OPERATION = "replace";

    @CommandLine.Parameters(index = "0", description = "Name of Processing Unit")
    String name;

    @CommandLine.Parameters(paramLabel = "<partition-number>", index = "1", description = "Partition's number to scale its resources")
    String partitionId;

    @CommandLine.Option(names = "--memory", description = "New memory. e.g. 500Mi")
    String memory;

    @CommandLine.Option(names = "--cpu", description = "New CPU. e.g. 500m")
    String cpu;

    private void validate() throws CliCommandException {
        // This check runs before any network call, so a command with neither option fails without
        // contacting the server.
        if (memory == null && cpu == null) {
            throw CliCommandException.userError("Resources for scaling were not provided");
        }

        ProcessingUnit processingUnit = executeRestApi(() -> new ProcessingUnitsApi().pusIdGetWithHttpInfo(name));
        if (!processingUnit.getProcessingUnitType().equals(ProcessingUnit.ProcessingUnitTypeEnum.STATEFUL)) {
            throw CliCommandException.userError("Processing Unit [" + name + "] is not stateful");
        }
        // Partitions are 1-based, so a PU with 2 partitions accepts 1 and 2.
        Integer partitionNum;
        try {
            partitionNum = Integer.parseInt(partitionId);
        } catch (NumberFormatException e) {
            throw CliCommandException.userError("Partition number has to be numeric");
        }
        // Zero and negative numbers stop here, before the partition count is compared.
        if (partitionNum <= 0) {
            throw CliCommandException.userError("Partition number should be positive");
        }

        // The upper bound is inclusive. With 2 partitions, "2" passes and "3" fails.
        if (partitionNum > processingUnit.getTopology().getPartitions()) {
            throw CliCommandException.userError("Partition [" + partitionId + "] does not exist");
        }
    }


    @Override
    protected void execute() throws Exception {
        validate();

        // The StatefulSet name is built from the raw argument text, not from the parsed number.
        String statefulSetName = getStatefulSetNameFromPartition(name, partitionId);
        List<PatchJsonRequest> patchJsonRequestList = new ArrayList<>();
        // Each supplied option adds one patch entry, so giving both --memory and --cpu sends two
        // operations in one request.
        if (memory != null) {
            patchJsonRequestList.add(createPatchRequestForScalingResources("memory", memory));
        }
        if (cpu != null) {
            patchJsonRequestList.add(createPatchRequestForScalingResources("cpu", cpu));
        }

        // HTTP_ACCEPTED is passed as the expected status, and the call yields the request ID as a
        // string.
        String requestId = executeRestApi(() -> new KubernetesApi()
                .kubernetesStatefulsetsNamePatchWithHttpInfo(statefulSetName, patchJsonRequestList), HttpURLConnection.HTTP_ACCEPTED);

        printRequestResponse(requestId);
    }

    private void printRequestResponse(String requestId) {
        final Output output = new Output();
        output.addRow("Request ID ", requestId);

        ConsoleOutput.newline();
        ConsoleOutput.print(output);

        ConsoleOutput.newline();
        // The hint shows the exact command to run with the printed ID.
        ConsoleOutput.println("Status can be tracked using the command: request status " + requestId);

        ConsoleOutput.newline();
    }

    private PatchJsonRequest createPatchRequestForScalingResources(String resourceType, String value) {
        PatchJsonRequest patchCpuRequest = new PatchJsonRequest();
        patchCpuRequest.setOp(OPERATION);
        // For example, "cpu" with "500m" gives op "replace", path ".../resources/limits/cpu" and
        // value "500m".
        patchCpuRequest.setPath(PATH_TO_RESOURCES.concat(resourceType));
        patchCpuRequest.setValue(value);

        return patchCpuRequest;
    }

    private String getStatefulSetNameFromPartition(String name, String partitionId) {
        // The product type is lowercased. For example, unit "orders", partition "2" and a product
        // type that lowercases to "p" give "orders-p-pu-2".
        String productType = PlatformVersion.getInstance().getProductType().toString().toLowerCase();
        return name.concat("-" + productType + "-pu").concat("-" + partitionId);
    }
}
