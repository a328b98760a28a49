package org.mileren.cli.commands.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class XapCliUtils {

    public static void executeProcess(ProcessBuilder processBuilder) throws Exception {
        executeProcessesWrapper(Collections.singletonList(new ProcessBuilderWrapper(processBuilder)));
    }

    /**
     * Starts the processes in order, each once its allowToStart() says so, and waits for the sync
     * ones to end. The user's interrupt (Ctrl-C) runs the shutdown hook, which ends every process
     * started here.
     */
    public static void executeProcessesWrapper(List<ProcessBuilderWrapper> processBuilderWrappers) throws Exception {
        List<Process> started = new CopyOnWriteArrayList<>();
        List<Process> sync = new ArrayList<>();
        Thread shutdownHook = new Thread(() -> end(started));
        Runtime.getRuntime().addShutdownHook(shutdownHook);
        for (ProcessBuilderWrapper wrapper : processBuilderWrappers) {
            // Polls once a second, and gives up on this process once one started before it ended
            // (e.g. the agent whose manager the deploy waits for).
            boolean allowed;
            while (!(allowed = wrapper.allowToStart()) && started.stream().allMatch(Process::isAlive)) {
                Thread.sleep(1000);
            }
            if (allowed) {
                Process process = wrapper.processBuilder.start();
                started.add(process);
                if (wrapper.isSyncCommand()) {
                    sync.add(process);
                }
            }
        }
        for (Process process : sync) {
            process.waitFor();
        }
        try {
            Runtime.getRuntime().removeShutdownHook(shutdownHook);
        } catch (IllegalStateException e) {
            // the JVM is already shutting down, and the hook ends the processes
        }
    }

    /**
     * Asks each process and its descendants to end, then waits up to 10 seconds for each before
     * killing it.
     */
    private static void end(List<Process> processes) {
        for (Process process : processes) {
            process.descendants().forEach(ProcessHandle::destroy);
            process.destroy();
        }
        for (Process process : processes) {
            try {
                if (!process.waitFor(10, TimeUnit.SECONDS)) {
                    process.destroyForcibly();
                }
            } catch (InterruptedException e) {
                process.destroyForcibly();
            }
        }
    }
}
