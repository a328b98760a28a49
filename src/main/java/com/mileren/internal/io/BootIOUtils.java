/*
 * Reads a properties file into a new Properties object. The stream is closed even when loading
 * fails, and a missing file surfaces as an IOException.
 */
package com.mileren.internal.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public class BootIOUtils {

    public static Properties loadProperties(Path path) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = Files.newInputStream(path)) {
            properties.load(in);
        }
        return properties;
    }
}
