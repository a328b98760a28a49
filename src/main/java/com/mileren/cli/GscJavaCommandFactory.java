package com.mileren.cli;

import com.mileren.start.JavaCommandBuilder;

import java.nio.file.Path;
import java.util.Properties;

/**
 * The java command of a container (GSC) that hosts one instance. Each setter adds its arguments
 * as "--key=value", in the order called.
 */
public class GscJavaCommandFactory {
    private static final String CONTAINER_MAIN_CLASS = "com.mileren.standin.runtime.ContainerStandIn";

    private final JavaCommandBuilder command = new JavaCommandBuilder().mainClass(CONTAINER_MAIN_CLASS);

    public GscJavaCommandFactory name(String name) {
        command.arg("--name=" + name);
        return this;
    }

    public GscJavaCommandFactory path(Path path) {
        command.arg("--path=" + path.toAbsolutePath());
        return this;
    }

    /**
     * With no partitions (0) the instance is not partitioned, and id and backup are not passed.
     */
    public GscJavaCommandFactory partitioned(int partitions, boolean ha, int id, boolean backup) {
        if (partitions > 0) {
            command.arg("--partitions=" + partitions).arg("--ha=" + ha).arg("--id=" + id).arg("--backup=" + backup);
        }
        return this;
    }

    public GscJavaCommandFactory contextProperties(Properties properties) {
        for (String key : properties.stringPropertyNames()) {
            command.arg("--property=" + key + "=" + properties.getProperty(key));
        }
        return this;
    }

    public JavaCommandBuilder getCommand() {
        return command;
    }
}
