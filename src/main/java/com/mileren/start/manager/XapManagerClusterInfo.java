/*
 * Splits a comma-separated list of manager host names into configs and picks out the one that is
 * this machine. A host counts as local when it resolves to a loopback address or to an address
 * bound to one of this machine's network interfaces.
 */
package com.mileren.start.manager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * The manager servers of the cluster, as configured by host name.
 */
public class XapManagerClusterInfo {
    private final XapManagerConfig[] servers;

    public XapManagerClusterInfo(String serverNames) {
        List<XapManagerConfig> result = new ArrayList<>();
        // An unset variable gives an empty server array rather than a failure.
        if (serverNames != null) {
            for (String name : serverNames.split(",")) {
                // Blank entries are skipped, so " a, ,b," gives the two servers a and b.
                if (!name.trim().isEmpty()) {
                    result.add(new XapManagerConfig(name.trim()));
                }
            }
        }
        servers = result.toArray(new XapManagerConfig[0]);
    }

    public XapManagerConfig[] getServers() {
        return servers;
    }

    /**
     * The configured server that is this machine, else null.
     */
    public XapManagerConfig getCurrServer() {
        // Hosts are checked in configured order, and the first local one wins.
        for (XapManagerConfig server : servers) {
            try {
                // A host that does not resolve or cannot be checked is taken as not local and
                // skipped.
                InetAddress address = InetAddress.getByName(server.getHost());
                if (address.isLoopbackAddress() || NetworkInterface.getByInetAddress(address) != null) {
                    return server;
                }
            } catch (UnknownHostException | SocketException e) {
                // not this machine
            }
        }
        return null;
    }
}
