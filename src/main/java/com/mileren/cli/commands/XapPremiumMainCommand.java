/*
 * Defines the root command-line entry point. main hands a new instance and the raw arguments to
 * CliExecutor, and picocli fills the option fields from those arguments. getSubCommands starts
 * from the parent's command set and appends seven more commands after it. The execute override
 * defers entirely to the parent.
 */
package com.mileren.cli.commands;

import org.mileren.cli.CliExecutor;
import org.mileren.cli.CommandsSet;
import org.mileren.cli.commands.XapMainCommand;

import picocli.CommandLine;

/**
 * The header heading is the banner text in HEADER, shown above the usage help.
 */
@CommandLine.Command(headerHeading = XapPremiumMainCommand.HEADER)	
public class XapPremiumMainCommand extends XapMainCommand {

    /**
     * Picocli markup wraps each line in @|green ... |@ to colour it, and each %n becomes a
     * platform line break. The trailing %n%n leaves a blank line after the banner. Backslashes are
     * doubled because of Java string escaping.
     */
    public static final String HEADER = "@|green      _____ _              _____                              |@%n"
            + "@|green     / ____(_)            / ____|                             |@%n"
            + "@|green    | |  __ _  __ _  __ _| (___  _ __   __ _  ___ ___  ___    |@%n"
            + "@|green    | | |_ | |/ _` |/ _` |\\___ \\| '_ \\ / _` |/ __/ _ \\/ __| |@%n"
            + "@|green    | |__| | | (_| | (_| |____) | |_) | (_| | (_|  __/\\__ \\ |@%n"
            + "@|green     \\_____|_|\\__, |\\__,_|_____/| .__/ \\__,_|\\___\\___||___/ |@%n"
            + "@|green    __   __    __/ | _____      | |                           |@%n"
            + "@|green    \\ \\ / /   |/\\_/ |  __ \\     |_|                       |@%n"
            + "@|green     \\ V /    /  \\  | |__) |                                |@%n"
            + "@|green      > <    / /\\ \\ |  ___/                                 |@%n"
            + "@|green     / . \\  / ____ \\| |                                     |@%n"
            + "@|green    /_/ \\_\\/_/    \\_\\_|                                   |@%n%n";

	@CommandLine.Option(names = "--username", description = "Username for secured environments")
	protected String username;

	@CommandLine.Option(names = "--password", description = "Password for secured environments")
	protected String password;

	/**
	 * Defaults to 60 when the option is absent, the same figure the description names.
	 */
	@CommandLine.Option(names = "--timeout", description = "Change the default timeout (60 sec) for the specified operation")
	protected int timeout = 60;
	
    @CommandLine.Option(names = "--server", description = "Name or IP address of the Manager server to connect to")
    private String server;

	public XapPremiumMainCommand() {
		super();
	}

	@Override
	protected void execute() throws Exception {
		super.execute();
	}

	public static void main(String[] args) {
		CliExecutor.execute(new XapPremiumMainCommand(), args);
	}
	
	public String getServer() {
		return server;
	}

	@Override
    public CommandsSet getSubCommands() {
        // Wraps the parent's sub-commands in a new CommandsSet and then adds this tool's own
        // commands after them.
        CommandsSet result = new CommandsSet(super.getSubCommands());
		result.add(new HostCommand());
		result.add(new ContainerCommand());
		result.add(new SpaceCommand());
		result.add(new ProcessingUnitCommand());
		result.add(new InfoCommand());
		result.add(new DemoCommand());
		result.add(new RequestCommand());
        return result;
    }
}
