package com.microchip.contentmanager.git;

/*
* Override functions of interface @HarmonyWorker and do the task
* and progress report.
* start() - worker starts task
* process() - worker sends a progress to UI
* done() - worker sends a task completed message to UI
*/
class MyWorker implements HarmonyWorker{


    /**
     * All three callbacks ignore their arguments, so calling them has no effect.
     */
    @Override
    public void start(Integer total) {
    }

    @Override
    public void process(Integer currentProgress) {
    }

    @Override
    public void done(String status) {
        
    }

}
