package org.mileren.cli.commands.utils;

/**
 * A process to start with XapCliUtils.executeProcessesWrapper. By default it may start at once,
 * and the run waits for it to end.
 */
public class ProcessBuilderWrapper {
    final ProcessBuilder processBuilder;

    public ProcessBuilderWrapper(ProcessBuilder processBuilder) {
        this.processBuilder = processBuilder;
    }

    public boolean allowToStart() {
        return true;
    }

    public boolean isSyncCommand() {
        return true;
    }
}
