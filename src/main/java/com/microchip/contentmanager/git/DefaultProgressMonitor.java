/*
 * Reports a long JGit operation to the log. Start and each subtask begin are written twice: once
 * as a debug line with the raw totals, and once as a short info line carrying the task name or the
 * subtask title. Progress counts and task ends produce no output.
 */
package com.microchip.contentmanager.git;

import com.microchip.contentmanager.logging.Logger;

import org.eclipse.jgit.lib.ProgressMonitor;

/**
 * A class to provide feedback about progress of long running Git commands
 *
 */
public class DefaultProgressMonitor implements ProgressMonitor {
    
    private final String context;
    private final String taskName;
    
    public DefaultProgressMonitor(String context, String taskName) {
        this.context = context;
        this.taskName = taskName;
    }
    
    @Override
    public void start(int totalTasks) {
        Logger.getLogger().debug(context, "[task:" + taskName + "] (start) total = " + totalTasks);
        Logger.getLogger().info(context, "Started " + taskName);
    }

    @Override
    public void beginTask(String title, int totalWork) {
        Logger.getLogger().debug(context, "[task:" + taskName + "] (beginTask) subtask = " + title + " total = " + totalWork);
        // Only the bare subtask title goes to info, so the info log reads as a plain list of
        // phases.
        Logger.getLogger().info(context, title);
    }

    @Override
    public void update(int completed) {
    }

    @Override
    public void endTask() {
    }

    /**
     * Returning false means JGit never stops the operation through this monitor.
     */
    @Override
    public boolean isCancelled() {
        return false;
    }
    
}
