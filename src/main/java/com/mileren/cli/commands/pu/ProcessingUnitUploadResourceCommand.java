/*
 * Implements an "upload" command that sends a local file or directory to the processing-unit
 * resources endpoint and prints the resource URL it gets back. execute validates the path first.
 * upload then zips a directory into a fresh temp folder under the work location and sends the
 * result, expecting HTTP 201. Afterwards it deletes the temp zip and its folder, whether or not
 * the call succeeded. With --url-only, the bare URL is the only output.
 */
package com.mileren.cli.commands.pu;

import com.mileren.cli.commands.MileRenRestCommand;
import com.mileren.cli.commands.utils.HttpStatusCodes;
import com.mileren.rest.client.java.api.ProcessingUnitsApi;
import com.mileren.start.SystemLocations;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.MessageFormat;

import org.mileren.cli.CliCommandException;
import org.jini.rio.boot.PUZipUtils;

import picocli.CommandLine;

@CommandLine.Command(
        name = "upload",
        header = "Upload a Service resource to the MileRen cluster\n" +
                "(Kubernetes: uploaded to a non-persistent volume)"
)
public class ProcessingUnitUploadResourceCommand extends MileRenRestCommand {

    @CommandLine.Parameters(index = "0", description = "Path to resource file")
    File file;

    @CommandLine.Option(names = "--url-only", description = "Print only the URL of the resource")
    boolean urlOnly;

    public enum Schema {
        partitioned, sync_replicated, async_replicated
    }

    @Override
    protected void execute() throws Exception {
        // Validation runs first, so a missing or nonexistent path fails as a user error before any
        // zipping or network call.
        validateFileParameter();
        String fileURL = upload(file);

        if (urlOnly) {
            System.out.println(fileURL);
        } else {
            System.out.println();
            System.out.println(MessageFormat.format("[{0}] successfully uploaded", file.getName()));
            System.out.println("Resource URL: " + fileURL);
            System.out.println();
            System.out.println("* Docker/Kubernetes users: this command does not provide high availability, " +
                    "and should not be used in production");
        }

    }

    private void validateFileParameter() throws CliCommandException {
        if (file == null) {
            throw CliCommandException.userError("No path to resource file provided");
        }
        if (!file.exists()) {
            throw CliCommandException.userError("Invalid parameter: path to Processing Unit archive file points to non existing file: " + file.getPath());
        }
    }

    private String upload(File file) throws Exception {
        // directories are zipped into a temp file before upload
        File uploadFile = file.isDirectory() ? createTempZip(file) : file;
        try {
            // The string returned here is what execute prints as the resource URL.
            return executeRestApi(() -> new ProcessingUnitsApi().pusResourcesPutWithHttpInfo(uploadFile),
                    HttpStatusCodes.CODE_201);
        } finally {
            // This is a reference comparison: uploadFile differs from file only when createTempZip
            // made it, so the user's own file or directory is never deleted.
            if (file != uploadFile) {
                deleteTempFile(uploadFile);
            }
        }
    }

    static File createTempZip(File directory) throws CliCommandException {
        try {
            // Each call gets a new directory with the temp-pu- prefix, so the zip can keep the
            // folder's own name: a folder "orders" becomes orders.zip inside that directory.
            File tempDirectory = Files.createTempDirectory(SystemLocations.singleton().work(), "temp-pu-").toFile();
            File zipFile = new File(tempDirectory, directory.getName() + ".zip");
            System.out.println("Zipping folder [" + directory.getName() + "] into temp zip file [" + zipFile + "]");
            PUZipUtils.zip(directory, zipFile );
            return zipFile;
        } catch (IOException e) {
            throw new CliCommandException("Failed to create temp zip file from " + directory, e);
        }
    }

    static void deleteTempFile(File tempFile) {
        // The parent folder is captured first and deleted after the file, because File.delete
        // fails on a non-empty directory. Failures only print warnings, so cleanup cannot replace
        // the upload's result or exception.
        File tempDir = tempFile.getParentFile();
        if (!tempFile.delete()) {
            System.out.println("Warning: failed to delete temp file [" + tempFile + "]");
        }
        if (!tempDir.delete()) {
            System.out.println("Warning: failed to delete temp folder [" + tempDir + "]");
        }
    }
}
