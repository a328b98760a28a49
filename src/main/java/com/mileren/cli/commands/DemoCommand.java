/*
 * Starts a local agent and deploys a Space named "demo" with 2 partitions in high availability
 * mode by running two child processes through the CLI's process runner.
 * verifyXapManagerConfiguration runs first. If manager servers are configured and one of them
 * answers, the agent is started with auto off. If servers are configured but none answers and this
 * host is not one of them, the process exits. The agent process comes from HostRunAgentCommand,
 * and the deploy process calls the gs script again with a space deploy command line.
 */
package com.mileren.cli.commands;

import com.mileren.cli.commands.host.HostRunAgentCommand;
import com.mileren.cli.commands.space.SpaceDeployProcessBuilderWrapper;
import com.mileren.cli.commands.utils.CliManagerUtils;
import com.mileren.cli.commands.utils.ExitCodes;
import com.mileren.start.SystemInfo;
import com.mileren.start.SystemLocations;
import com.mileren.start.manager.XapManagerClusterInfo;
import com.mileren.start.manager.XapManagerConfig;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.mileren.cli.CliCommand;
import org.mileren.cli.commands.utils.ProcessBuilderWrapper;
import org.mileren.cli.commands.utils.XapCliUtils;

import picocli.CommandLine;

@CommandLine.Command(name = "demo", header = "Deploy a Space in high availability mode (2 primaries with 1 backup each)")
public class DemoCommand extends CliCommand {
    /**
     * Starts true and is cleared only by verifyXapManagerConfiguration, which must therefore run
     * before it is passed to the agent at the next steps.
     */
    protected boolean auto = true;

    @Override
    protected void execute() throws Exception {
        verifyXapManagerConfiguration();
        //creates process 1 - host run agent:
        HostRunAgentCommand hostRunAgentCommand = new HostRunAgentCommand();
        hostRunAgentCommand.setAuto(auto);
        hostRunAgentCommand.setGscs(4);
        // Only the builder is created here; both processes are started together by
        // executeProcessesWrapper.
        ProcessBuilder runAgentProcessBuilder = hostRunAgentCommand.createProcessBuilder();

        //creates process 2 - deploy a space
        List<ProcessBuilderWrapper> processBuilderList = new ArrayList<>(2);
        processBuilderList.add(new ProcessBuilderWrapper(runAgentProcessBuilder));
        // The deploy step gets its own wrapper type, while the agent uses the plain one.
        processBuilderList.add(new SpaceDeployProcessBuilderWrapper(runSpaceDeployCommand("demo")));

        XapCliUtils.executeProcessesWrapper(processBuilderList);
    }

    protected ProcessBuilder runSpaceDeployCommand(String spaceName) throws Exception{
        String spaceDeployCommand = "space deploy --partitions=2 --ha " + spaceName;
        Path script = SystemLocations.singleton().bin("gs");
        // keep the script path as a single argument, it may contain spaces
        List<String> args = new ArrayList<>();
        args.add(script.toString());
        // The command is split on single spaces, so a space name containing a space would become
        // two arguments.
        args.addAll(Arrays.asList(spaceDeployCommand.split(" ")));

        ProcessBuilder processBuilder = new ProcessBuilder(args);
        processBuilder.redirectErrorStream(true);
        // The child runs in the script's folder, and its output is merged and shown in this
        // console.
        processBuilder.directory(script.getParent().toFile());
        processBuilder.inheritIO();
        return processBuilder;
    }

    //Checks that the host is either not in a manager configuration, or is running the manager already
    protected void verifyXapManagerConfiguration(){
        XapManagerClusterInfo xapManagerClusterInfo = SystemInfo.singleton().getManagerClusterInfo();
        // An empty servers array means no manager configuration, so the check passes and auto
        // stays true.
        boolean serversConfigured = xapManagerClusterInfo.getServers().length != 0;
        if(serversConfigured){
            boolean onManagerMachine = (xapManagerClusterInfo.getCurrServer() != null);
            boolean managerFound = pingXapManagers();
            // If no manager answers but this host is one of the configured servers, nothing
            // changes and auto stays true.
            if(managerFound){
                auto = false;
            } else if(!onManagerMachine){
                System.err.println("Demo command cannot be run.\n" +
                        "GS_MANAGER_SERVERS is configured,\n" +
                        "But no running managers were found in the locations specified.\n" +
                        "To run a demo on this machine:\n" +
                        "Unset the GS_MANAGER_SERVERS environment variable.\n");

                // Ends the JVM at once with GeneralError instead of throwing to the caller.
                System.exit(ExitCodes.GeneralError);
            }
        }
    }

    //see if we already have a running manager
    private boolean pingXapManagers(){
        // Tries each server's admin REST URL plus "/v2" in turn; the first one that answers
        // returns true, and an IOException just moves on to the next.
        XapManagerConfig[] servers = SystemInfo.singleton().getManagerClusterInfo().getServers();
        if(servers.length > 0){
            for (XapManagerConfig server : servers) {
                try{
                    String url = server.getAdminRestUrl()+"/v2";
                    if(CliManagerUtils.pingUrl(url)){
                        return true;
                    }
                } catch(IOException e){
                    continue;
                }
            }
        } return false;
    }
}
