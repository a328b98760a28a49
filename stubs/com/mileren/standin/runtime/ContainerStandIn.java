// Stand-in for the grid runtime: a container (GSC) process hosting one instance, as `--as-gsc` starts it.
package com.mileren.standin.runtime;

import com.mileren.start.SystemInfo;

public class ContainerStandIn {

    public static void main(String[] args) throws Exception {
        String host = SystemInfo.singleton().network().getHost().getHostName();
        System.out.println("Container [" + ProcessHandle.current().pid() + "] started on host " + host);
        StandaloneInstanceStandIn.host(args);
    }
}
