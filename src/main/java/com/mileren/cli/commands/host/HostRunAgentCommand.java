/*
 * Builds and runs the command that starts the agent process on this host, passing on the auto and
 * container-count options. The setters let the options be filled without parsing a command line,
 * before createProcessBuilder is called.
 */
package com.mileren.cli.commands.host;

import com.mileren.start.JavaCommandBuilder;

import org.mileren.cli.CliCommand;
import org.mileren.cli.commands.utils.XapCliUtils;

import picocli.CommandLine;

@CommandLine.Command(name = "run-agent", header = "Run the agent on this host, which starts the grid components")
public class HostRunAgentCommand extends CliCommand {
    /**
     * HostKillAgentCommand finds the agent processes by this main class.
     */
    static final String AGENT_MAIN_CLASS = "com.mileren.standin.runtime.AgentStandIn";

    @CommandLine.Option(names = "--auto", description = "Start a Manager on this host and use it")
    boolean auto;

    @CommandLine.Option(names = "--gsc", description = "Number of containers to start on this host")
    int gscs;

    @Override
    protected void execute() throws Exception {
        // Runs in the foreground until the agent ends (kill-agent) or the user interrupts.
        XapCliUtils.executeProcess(createProcessBuilder());
    }

    /**
     * Each option is added only when set, so a gscs of zero or below adds no "--gsc" argument.
     * inheritIO makes the agent use this process's standard input, output and error.
     */
    public ProcessBuilder createProcessBuilder() {
        JavaCommandBuilder command = new JavaCommandBuilder().mainClass(AGENT_MAIN_CLASS);
        if (auto) {
            command.arg("--auto");
        }
        if (gscs > 0) {
            command.arg("--gsc=" + gscs);
        }
        return command.toProcessBuilder().inheritIO();
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public void setGscs(int gscs) {
        this.gscs = gscs;
    }
}
