/*
 * Extends the parent "pu" command set, adding listing, info, deploy, run, undeploy and resource
 * upload commands, along with scaling, relocation, quiesce and deletion commands. The run command
 * is left out when isXapNet reports true.
 */
package com.mileren.cli.commands;

import com.mileren.cli.commands.pu.ProcessingUnitDecrementCommand;
import com.mileren.cli.commands.pu.ProcessingUnitDeployCommand;
import com.mileren.cli.commands.pu.ProcessingUnitIncrementCommand;
import com.mileren.cli.commands.pu.ProcessingUnitInfoCommand;
import com.mileren.cli.commands.pu.ProcessingUnitInfoInstanceCommand;
import com.mileren.cli.commands.pu.ProcessingUnitListCommand;
import com.mileren.cli.commands.pu.ProcessingUnitListInstancesCommand;
import com.mileren.cli.commands.pu.ProcessingUnitQuiesceCommand;
import com.mileren.cli.commands.pu.ProcessingUnitRelocateCommand;
import com.mileren.cli.commands.pu.ProcessingUnitRunCommand;
import com.mileren.cli.commands.pu.ProcessingUnitScaleCommand;
import com.mileren.cli.commands.pu.ProcessingUnitScaleHorizontalCommand;
import com.mileren.cli.commands.pu.ProcessingUnitScaleVerticalCommand;
import com.mileren.cli.commands.pu.ProcessingUnitUndeployCommand;
import com.mileren.cli.commands.pu.ProcessingUnitUndeployedDeleteCommand;
import com.mileren.cli.commands.pu.ProcessingUnitUnquiesceCommand;
import com.mileren.cli.commands.pu.ProcessingUnitUploadResourceCommand;

import org.mileren.cli.CommandsSet;
import org.mileren.cli.commands.XapMainCommand;

import picocli.CommandLine;

@CommandLine.Command(name = "pu", header = "List of available commands for Processing Unit operations")
public class ProcessingUnitCommand extends org.mileren.cli.commands.ProcessingUnitCommand {

    @Override
    public CommandsSet getSubCommands() {
        // Starts from the parent class's subcommands and appends this package's commands after
        // them.
        CommandsSet result = new CommandsSet(super.getSubCommands());
        result.add(new ProcessingUnitListCommand());
        result.add(new ProcessingUnitListInstancesCommand());
        result.add(new ProcessingUnitInfoCommand());
        result.add(new ProcessingUnitInfoInstanceCommand());
        result.add(new ProcessingUnitDeployCommand());
        // In that case the set holds one command fewer.
        if (!XapMainCommand.isXapNet()) {
            result.add(new ProcessingUnitRunCommand());
        }
        result.add(new ProcessingUnitUndeployCommand());
        result.add(new ProcessingUnitUploadResourceCommand());

        result.add(new ProcessingUnitIncrementCommand());
        result.add(new ProcessingUnitDecrementCommand());
        result.add(new ProcessingUnitScaleCommand());
        result.add(new ProcessingUnitScaleHorizontalCommand());
        result.add(new ProcessingUnitScaleVerticalCommand());
        result.add(new ProcessingUnitRelocateCommand());
        result.add(new ProcessingUnitQuiesceCommand());
        result.add(new ProcessingUnitUnquiesceCommand());
        result.add(new ProcessingUnitUndeployedDeleteCommand());
        return result;
    }


}
