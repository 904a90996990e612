package com.microchip.contentmanager.git;

/**
 * Checks the running libgit2 processes of a TaskManager once a second until interrupted.
 */
class Validator extends Thread {

    private final TaskManager taskManager;

    Validator(TaskManager taskManager) {
        super("libgit2-validator");
        this.taskManager = taskManager;
        setDaemon(true);
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            taskManager.validateProcesses();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                return;
            }
        }
    }
}
