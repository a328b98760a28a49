package com.mileren.start;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds "java -cp <class path> <main class> <args>" with the running JVM's java. The class path is
 * the running JVM's own, plus the jars of each folder given, so the launched process finds the
 * classes this one has. The product home (com.gs.home) is passed on when set, so the process uses
 * the same folders.
 */
public class JavaCommandBuilder {
    private String mainClass;
    private final StringBuilder classpath = new StringBuilder(System.getProperty("java.class.path"));
    private final List<String> args = new ArrayList<>();

    public JavaCommandBuilder mainClass(String mainClass) {
        this.mainClass = mainClass;
        return this;
    }

    public JavaCommandBuilder classpathWithJars(Path folder) {
        // A "*" class path entry stands for all the jars of that folder.
        classpath.append(File.pathSeparator).append(folder).append(File.separator).append("*");
        return this;
    }

    public JavaCommandBuilder arg(String arg) {
        args.add(arg);
        return this;
    }

    public ProcessBuilder toProcessBuilder() {
        List<String> command = new ArrayList<>();
        command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
        if (System.getProperty("com.gs.home") != null) {
            command.add("-Dcom.gs.home=" + System.getProperty("com.gs.home"));
        }
        command.add("-cp");
        command.add(classpath.toString());
        command.add(mainClass);
        command.addAll(args);
        return new ProcessBuilder(command);
    }
}
