/*
 * Runs a processing unit locally by extending PuRunCommand with a hidden --as-gsc option. When the
 * option is set, buildInstanceCommand assembles the process through GscJavaCommandFactory. It
 * names the process after the unit file without its extension and passes the partition settings
 * and context properties. Those properties are merged from the properties file and the properties
 * map. Without the option, the parent's process build is kept.
 */
package com.mileren.cli.commands.pu;

import com.mileren.cli.GscJavaCommandFactory;
import com.mileren.internal.io.BootIOUtils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.Properties;

import org.mileren.cli.commands.PuRunCommand;

import picocli.CommandLine;

@CommandLine.Command(name = "run", header = "" +
        "Run a standalone Service on the local host")
public class ProcessingUnitRunCommand extends PuRunCommand {

    @CommandLine.Option(names = "--as-gsc", description = "Runs the Service using GSC instead of standalone container", hidden = true)
    boolean useGsc;

    @Override
    protected ProcessBuilder buildInstanceCommand(int id, boolean backup) {
        if (useGsc) {
            return toProcessBuilder(new GscJavaCommandFactory()
                    .name(getFileNameWithoutExtension(path))
                    .path(path.toPath())
                    .partitioned(partitions, ha, id, backup)
                    .contextProperties(merge(propertiesFilePath, properties))
                    .getCommand(), "processing unit");
        }
        return super.buildInstanceCommand(id, backup);
    }

    private static String getFileNameWithoutExtension(File file) {
        String name = file.getName();
        // Only the last dot counts: app.v2.jar gives app.v2, and a name without a dot is returned
        // whole.
        int pos = name.lastIndexOf('.');
        return pos == -1 ? name : name.substring(0, pos);
    }

    private static Properties merge(File propertiesFile, Map<String, String> properties) {
        try {
            // Starts from the file's contents when a file is given, otherwise from empty
            // properties; map entries then override file entries that have the same key.
            Properties merged = propertiesFile != null ? BootIOUtils.loadProperties(propertiesFile.toPath()) : new Properties();
            if (properties != null) {
                merged.putAll(properties);
            }
            return merged;
        } catch (IOException e) {
            // Wraps the checked IOException so the failure can leave buildInstanceCommand, which
            // declares no checked exceptions.
            throw new UncheckedIOException("Failed to load properties from " + propertiesFile, e);
        }

    }



}
