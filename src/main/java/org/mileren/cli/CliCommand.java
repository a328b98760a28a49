package org.mileren.cli;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import picocli.CommandLine;

/**
 * Base of every command. Picocli calls it once its options are parsed: beforeExecute runs first,
 * then execute.
 */
public abstract class CliCommand implements Callable<Integer> {
    protected static final Logger LOGGER = LoggerFactory.getLogger("com.mileren.admin.cli"); //$NON-NLS-1$

    @CommandLine.Option(names = {"-h", "--help"}, usageHelp = true, description = "Show this help message and exit")
    boolean help;

    protected abstract void execute() throws Exception;

    protected void beforeExecute() {
    }

    @Override
    public Integer call() throws Exception {
        beforeExecute();
        execute();
        return 0;
    }
}
