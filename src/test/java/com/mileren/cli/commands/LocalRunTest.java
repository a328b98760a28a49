/*
 * Starts real gs processes through bin/gs in a temporary folder and waits for their hosting lines.
 * Proc.await searches the whole output from its start each time, so a series of awaits checks that
 * each line is there, not the order they appear in. Leaving the try block closes each Proc, which
 * sends SIGTERM and asserts that gs and every process it started end within 30 seconds.
 */
package com.mileren.cli.commands;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * space run and pu run through bin/gs: the instances they start run until gs is ended, and end
 * with it.
 */
public class LocalRunTest extends CliTestSupport {
    /**
     * A new working folder for each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void spaceRun() throws Exception {
        try (Proc standalone = Proc.gs(folder.getRoot(), Map.of(), "space", "run", "s", "--partitions", "2", "--ha");
             Proc container = Proc.gs(folder.getRoot(), Map.of(), "space", "run", "t", "--as-gsc")) {
            standalone.await("Standalone container [");
            // Two partitions with --ha give four instances; only three of their lines are awaited
            // here.
            standalone.await("Hosting space instance [s~1_1] as primary of partition 1/2 (with backups)");
            standalone.await("Hosting space instance [s~1_2] as backup of partition 1/2");
            standalone.await("Hosting space instance [s~2_2] as backup of partition 2/2");
            container.await("Container [");
            // A space with no file behind it is shown with the path "-".
            container.await("Hosting space instance [t~1] as primary, path: -");
        }
    }

    /**
     * The -p properties are put over those of the --properties file.
     */
    @Test
    public void puRun() throws Exception {
        // An empty file; the instance name shop~1 comes from its file name.
        File pu = folder.newFile("shop.jar");
        File properties = folder.newFile("pu.properties");
        Files.writeString(properties.toPath(), "a=file\nb=file\n");
        try (Proc standalone = Proc.gs(folder.getRoot(), Map.of(), "pu", "run", pu.getPath(), "--properties", properties.getPath(), "-p", "b=cli");
             Proc container = Proc.gs(folder.getRoot(), Map.of(), "pu", "run", pu.getPath(), "--as-gsc", "--properties", properties.getPath(), "-p", "b=cli")) {
            // a comes from the file, and b=cli from -p replaces the file's b=file.
            String hosting = "Hosting processing unit instance [shop~1] as primary, path: " + pu.getPath() + ", properties: {a=file, b=cli}";
            standalone.await("Standalone container [");
            standalone.await(hosting);
            container.await("Container [");
            container.await(hosting);
        }
    }
}
