// Stand-in for the grid runtime: a standalone instance process, as `space run` and `pu run` start it.
package com.mileren.standin.runtime;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Arguments, as GscJavaCommandFactory gives them: --name, --path, --partitions, --ha, --id,
 * --backup, --kind, and --property=key=value for each context property.
 */
public class StandaloneInstanceStandIn {

    public static void main(String[] args) throws Exception {
        System.out.println("Standalone container [" + ProcessHandle.current().pid() + "] started");
        host(args);
    }

    /**
     * Prints the instance it hosts and runs until the process is ended. A path that does not
     * exist cannot be loaded, so the process fails with exit code 1.
     */
    static void host(String[] args) throws Exception {
        Map<String, String> options = new HashMap<>();
        Map<String, String> properties = new TreeMap<>();
        for (String arg : args) {
            String[] option = arg.substring(2).split("=", 2);
            if (option[0].equals("property")) {
                String[] property = option[1].split("=", 2);
                properties.put(property[0], property.length > 1 ? property[1] : "");
            } else {
                options.put(option[0], option.length > 1 ? option[1] : "true");
            }
        }
        String path = options.get("path");
        if (path != null && !new File(path).exists()) {
            System.err.println("Failed to load [" + path + "]: no such file or folder");
            System.exit(1);
        }
        int partitions = Integer.parseInt(options.getOrDefault("partitions", "0"));
        boolean backup = Boolean.parseBoolean(options.get("backup"));
        // Ids as the manager gives them: <name>~<partition>_<1 primary, 2 backup>, else <name>~1
        String id = options.get("name") + "~" + (partitions > 0 ? options.get("id") + "_" + (backup ? 2 : 1) : "1");
        System.out.println("Hosting " + options.get("kind") + " instance [" + id + "] as " + (backup ? "backup" : "primary")
                + (partitions > 0 ? " of partition " + options.get("id") + "/" + partitions + (Boolean.parseBoolean(options.get("ha")) ? " (with backups)" : "") : "")
                + ", path: " + (path != null ? path : "-") + ", properties: " + properties);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println("Instance [" + id + "] ended")));
        Thread.currentThread().join();
    }
}
