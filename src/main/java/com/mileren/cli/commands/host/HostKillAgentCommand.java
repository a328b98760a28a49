package com.mileren.cli.commands.host;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.mileren.cli.CliCommand;
import org.mileren.cli.CliCommandException;

import picocli.CommandLine;

@CommandLine.Command(name = "kill-agent", header = "Kill the agent running on this host, with all it started")
public class HostKillAgentCommand extends CliCommand {

    @Override
    protected void execute() throws Exception {
        // The agents are the local processes that have the agent's main class as an argument of
        // their command line (so a shell or grep naming it is not one).
        List<ProcessHandle> agents = ProcessHandle.allProcesses()
                .filter(p -> p.info().arguments().map(args -> Arrays.asList(args).contains(HostRunAgentCommand.AGENT_MAIN_CLASS)).orElse(false))
                .collect(Collectors.toList());
        if (agents.isEmpty()) {
            throw CliCommandException.userError("No agent is running on this host");
        }
        for (ProcessHandle agent : agents) {
            if (agent.destroy()) {
                agent.onExit().join();
                System.out.println("Agent [" + agent.pid() + "] was killed");
            }
        }
    }
}
