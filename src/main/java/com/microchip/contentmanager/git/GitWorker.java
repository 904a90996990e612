/*
 * Turns JGit progress callbacks into a single progress value for a HarmonyWorker and logs each
 * phase. Each beginTask opens a new 16-point band, and update fills that band in proportion to the
 * work done. Every call to the worker is posted through Platform.runLater, so it runs on the
 * JavaFX application thread.
 */
package com.microchip.contentmanager.git;

import com.microchip.contentmanager.logging.Logger;

import javafx.application.Platform;

import org.eclipse.jgit.lib.ProgressMonitor;

public class GitWorker implements ProgressMonitor {

    HarmonyWorker worker;
    private int totalTasks;
    private int currentTotalWork = 0;
    private int currentWorkDone = 0;
    private int totalWorkDone = 0;
    /**
     * Starts at -1 so the first beginTask makes it 0, which gives the first phase the 0 to 16
     * band.
     */
    private int subTaskNumber = -1;
    private int subTaskTotalWork;
    private int subTaskCurrentProgress;
    private String currentTaskTitle = "empty";
    private final String context;
    private final String taskName;

    public GitWorker(HarmonyWorker worker, String context, String taskName) {
        this.worker = worker;
        this.context = context;
        this.taskName = taskName;
    }

    @Override
    public void start(int totalTasks) {
        Logger.getLogger().debug(context, "[task:" + taskName + "] (start) total = " + totalTasks);
        Logger.getLogger().info(context, "Started " + taskName);
        this.totalTasks = 6;
        // The worker's range is set to 100, whatever total JGit reports.
        Platform.runLater(() -> worker.start(100));
    }

    public void setProgress(int progress) {
        Platform.runLater(() -> worker.process(progress));
    }

    @Override
    public void beginTask(String title, int totalWork) {
        Logger.getLogger().debug(context, "[task:" + taskName + "] (beginTask) subtask = " + title + " total = " + totalWork);
        Logger.getLogger().info(context, title);
        subTaskNumber++;
        // A zero total becomes 1 so that update never divides by zero.
        if (totalWork == 0) {
            totalWork = 1;
        }
        subTaskTotalWork = totalWork;
        subTaskCurrentProgress = 0;
        currentTaskTitle = title;
    }

    @Override
    public void update(int completed) {
        subTaskCurrentProgress += completed;
        // With 50 of 200 units done in subtask 2, this gives 4 points, and the total becomes
        // 2*16+4 = 36.
        int subTaskPoints = (int) (((float) subTaskCurrentProgress / subTaskTotalWork) * 16);
        // Clamps any overshoot so one phase never spills into the next band.
        if (subTaskPoints > 16) {
            subTaskPoints = 16;
        }
        totalWorkDone = subTaskNumber * 16 + subTaskPoints;
        setProgress(totalWorkDone);
    }

    @Override
    public void endTask() {
        Logger.getLogger().debug(context, "[task:" + taskName + "] (endTask)");
    }

    @Override
    public boolean isCancelled() {
        // Always false, so operations cannot be cancelled through this monitor.
        return false;
    }
}
