/*
 * Logs each phase of a JGit operation at debug level under a fixed context, tagging every message
 * with the task name. Progress counts passed to update are ignored, and the operation is never
 * reported as cancelled.
 */
package com.microchip.contentmanager.git;

import com.microchip.contentmanager.logging.Logger;

import org.eclipse.jgit.lib.ProgressMonitor;

public class DebugProgressMonitor implements ProgressMonitor {
    
    private final String context;
    private final String taskName;
    
    public DebugProgressMonitor(String context, String taskName) {
        this.context = context;
        this.taskName = taskName;
    }
    
    @Override
    public void start(int totalTasks) {
        Logger.getLogger().debug(context, "[task:" + taskName + "] (start) total = " + totalTasks);
    }

    @Override
    public void beginTask(String title, int totalWork) {
        Logger.getLogger().debug(context, "[task:" + taskName + "] (beginTask) subtask = " + title + " total = " + totalWork);
    }

    /**
     * Per-step counts are dropped, so only phase boundaries reach the log.
     */
    @Override
    public void update(int completed) {
    }

    @Override
    public void endTask() {
        Logger.getLogger().debug(context, "[task:" + taskName + "] (endTask)");
    }

    /**
     * Returning false means JGit is never asked to stop through this monitor.
     */
    @Override
    public boolean isCancelled() {
        return false;
    }
    
}
