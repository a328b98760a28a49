// Stand-in for the grid runtime: the agent that `host run-agent` starts.
package com.mileren.standin.runtime;

import com.mileren.standin.manager.ManagerStandIn;
import com.mileren.start.SystemInfo;
import com.mileren.start.manager.XapManagerConfig;

import java.util.Collections;

/**
 * With --auto it runs the manager stand-in in this process, on the REST port of this host's
 * manager configuration, and --gsc=N adds N containers of this host to it. Without --auto there is
 * no manager here to hold containers, so --gsc is only reported. It runs until it is ended.
 */
public class AgentStandIn {

    public static void main(String[] args) throws Exception {
        boolean auto = false;
        int gscs = 0;
        for (String arg : args) {
            if (arg.equals("--auto")) {
                auto = true;
            } else if (arg.startsWith("--gsc=")) {
                gscs = Integer.parseInt(arg.substring("--gsc=".length()));
            }
        }
        String host = SystemInfo.singleton().network().getHost().getHostName();
        System.out.println("Agent [" + ProcessHandle.current().pid() + "] started on host " + host);
        if (auto) {
            XapManagerConfig config = new XapManagerConfig(host);
            ManagerStandIn manager = ManagerStandIn.start(Integer.parseInt(config.getAdminRest()), null, null, null, null);
            System.out.println("Manager started: " + config.getAdminRestUrl() + "/v2");
            for (int i = 0; i < gscs; i++) {
                System.out.println("Container [" + manager.addContainer(host, null, Collections.emptyList()) + "] started");
            }
        } else if (gscs > 0) {
            System.out.println("No manager runs on this host (no --auto): " + gscs + " container(s) not started");
        }
        Thread.currentThread().join();
    }
}
