package com.mileren.start;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The product's folders, under the home given by the system property com.gs.home (the launcher
 * passes the folder above bin/), else under the working folder.
 */
public class SystemLocations {
    private static final SystemLocations INSTANCE = new SystemLocations();

    private final Path home = Paths.get(System.getProperty("com.gs.home", "")).toAbsolutePath();

    public static SystemLocations singleton() {
        return INSTANCE;
    }

    public Path bin(String name) {
        return home.resolve("bin").resolve(name);
    }

    public Path libOptional(String name) {
        return home.resolve("lib").resolve("optional").resolve(name);
    }

    /**
     * Created when missing.
     */
    public Path work() {
        try {
            return Files.createDirectories(home.resolve("work"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
