/*
 * Wraps a ProcessBuilder for a Space deploy so the process may start only once the REST endpoint
 * answers a ping, and marks the command as asynchronous.
 */
package com.mileren.cli.commands.space;

import com.mileren.cli.commands.utils.CliManagerUtils;

import java.io.IOException;

import org.mileren.cli.commands.utils.ProcessBuilderWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpaceDeployProcessBuilderWrapper  extends ProcessBuilderWrapper {
    private Logger LOGGER = LoggerFactory.getLogger("com.mileren.admin.cli"); //$NON-NLS-1$
    private final String restBasePath;

    public SpaceDeployProcessBuilderWrapper(ProcessBuilder processBuilder) {
        super(processBuilder);
        // The base path is read once here, so allowToStart never sees later changes to it.
        this.restBasePath = CliManagerUtils.getRestBasePath();
    }


    @Override
    public boolean allowToStart() {
        boolean isUrlAvailable = false;
        try {
            isUrlAvailable = CliManagerUtils.pingUrl(this.restBasePath);
        } catch (IOException e) {
            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace("Failed to ping " + this.restBasePath, e);
            }
        }

        return isUrlAvailable;
    }

    @Override
    public boolean isSyncCommand() {
        return false;
    }
}
