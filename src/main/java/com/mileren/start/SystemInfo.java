package com.mileren.start;

import com.mileren.start.manager.XapManagerClusterInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * This machine's network identity and the manager servers configured for it.
 */
public class SystemInfo {
    private static final SystemInfo INSTANCE = new SystemInfo();

    private final Network network = new Network();

    public static SystemInfo singleton() {
        return INSTANCE;
    }

    public Network network() {
        return network;
    }

    /**
     * Read from the comma-separated host names of the GS_MANAGER_SERVERS environment variable.
     */
    public XapManagerClusterInfo getManagerClusterInfo() {
        return new XapManagerClusterInfo(System.getenv("GS_MANAGER_SERVERS"));
    }

    public static class Network {
        public InetAddress getHost() {
            try {
                return InetAddress.getLocalHost();
            } catch (UnknownHostException e) {
                return InetAddress.getLoopbackAddress();
            }
        }
    }
}
