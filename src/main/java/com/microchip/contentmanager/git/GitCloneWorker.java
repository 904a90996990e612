/*
 * Turns JGit clone progress into point values for a HarmonyWorker. start tells the worker to begin
 * with 100, each beginTask resets a per-subtask counter, and each update scales that counter into
 * points and posts the running total. Calls to the worker are queued with Platform.runLater, so
 * they run on the JavaFX application thread rather than the thread driving JGit.
 */
package com.microchip.contentmanager.git;

import com.microchip.contentmanager.logging.Logger;

import javafx.application.Platform;

import org.eclipse.jgit.lib.ProgressMonitor;

/**
 * custom clone progress monitor with output to worker instance
 */
public class GitCloneWorker implements ProgressMonitor {

    private final int NUMBER_OF_CLONE_SUBTASKS = 3;
    
    HarmonyWorker worker;
    
    private int totalTasks;
    private int currentTotalWork = 0;
    private int currentWorkDone = 0;
    private int totalWorkDone = 0;
    /**
     * Starts at -1 so the first beginTask moves it to index 0.
     */
    private int subTaskNumber = -1;
    private int subTaskTotalWork;
    private int subTaskCurrentProgress;
    
    private String currentTaskTitle = "empty"; // subTask title
    
    private final String context;
    private final String taskName;

    public GitCloneWorker(HarmonyWorker worker, String context, String taskName) {
        this.worker = worker;
        this.context = context;
        this.taskName = taskName;
    }
    
    @Override
    public void start(int totalTasks) {
        Logger.getLogger().debug(context, "[task:" + taskName + "] (start) total = " + totalTasks);
        
        // set fixed number of sub-tasks 
        this.totalTasks = NUMBER_OF_CLONE_SUBTASKS; 
        
        Platform.runLater(() -> {
            worker.start(100);
        });
    }
    
    public void setProgress(int progress){
        Platform.runLater(() -> {
            worker.process(progress);
        });
    }

    @Override
    public void beginTask(String title, int totalWork) {
        Logger.getLogger().debug(context, "[task:" + taskName + "] (beginTask) subtask = " + title + " total = " + totalWork);
        Logger.getLogger().info("system", title);
        subTaskNumber++;
        
        // A zero total is raised to 1 so the ratio computed in update stays finite.
        if(totalWork == 0) {
            totalWork = 1;
        }
        
        this.subTaskTotalWork = totalWork;
        this.subTaskCurrentProgress = 0;
        this.currentTaskTitle = title; 
    }

    /**
     * Units add up within the current subtask and are scaled to at most 16 points, offset by 16
     * for each earlier subtask. For example, 30 of 60 units in subtask index 2 gives (30/60)*16 =
     * 8, so 2*16 + 8 = 40 is posted. A count beyond the subtask total is capped at 16.
     */
    @Override
    public void update(int completed) {
        // increment current subTask's progress by 'completed'
        subTaskCurrentProgress = subTaskCurrentProgress + completed;
        
        // map current subTask's progress to [0-16]
        int subTaskPoints = (int)(((float)subTaskCurrentProgress/subTaskTotalWork)*16) ;// 16 per sub-task
        
        // limit progress to maximum: 16
        if(subTaskPoints>16) subTaskPoints = 16; 
        
        // total progress: subtask index x 16 + current subtask progress
        totalWorkDone = subTaskNumber*16 + subTaskPoints;
        
        setProgress(totalWorkDone);
        
    }

    @Override
    public void endTask() {
        Logger.getLogger().debug(context, "[task:" + taskName + "] (endTask)");
    }

    @Override
    public boolean isCancelled() {
        return false;
    }
}
