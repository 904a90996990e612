/*
 * Offers one process-wide logger whose level methods wrap each message in a LogRecord and hand it
 * to a one-thread executor, which passes it to the shared Log. With a single worker thread,
 * records reach the Log in the order they were submitted, and callers do not wait on file writes.
 * destroy closes the file and then stops the executor; shutdownNow drops any records still queued.
 */
package com.microchip.contentmanager.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class Logger {
    private final Log log;
    private final String context;
    private static volatile Logger instance;
    private ExecutorService fixedExecutor;

    // lazily created global logger
    public static Logger getLogger() {
        // Double-checked locking: the volatile field makes a fully built instance visible to every
        // thread without locking on later calls.
        if(instance==null) {
            synchronized (Logger.class) {
                if (instance == null) {
                    instance = new Logger(new Log(), "Global");
                }
            }
        }
        return instance;
    }

    private Logger( Log log, String context ) {
        this.log = log;
        this.context = context;
        
        fixedExecutor = Executors.newFixedThreadPool(1);
    }

    private void log(LogRecord record) {
        // Only the executor thread calls log.offer through this method, so file writes never run
        // concurrently from here.
        fixedExecutor.execute(() -> log.offer(record));
    }

    public void debug( String context, String msg) {
        log(new LogRecord(Level.DEBUG, context, msg));
    }

    public void info( String context, String msg) {
        log(new LogRecord(Level.INFO, context, msg));
    }

    public void warn( String context, String msg) {
        log(new LogRecord(Level.WARN, context, msg));
    }

    public void error( String context, String msg) {
        log(new LogRecord(Level.ERROR, context, msg));
    }


    public void error( String context, Throwable e) {
        StringWriter sw = new StringWriter();
        // The stack trace is written into a string, so the whole trace becomes the message of a
        // single ERROR record.
        e.printStackTrace(new PrintWriter(sw));
        String exceptionAsString = sw.toString();

        log(new LogRecord(Level.ERROR, context, exceptionAsString));
    }

    Log getLog() {
        return log;
    }

    public void destroy() {
        log.destroy();
        terminateLogExecutor();
    }
    
    public void terminateLogExecutor(){
        fixedExecutor.shutdownNow();

         try {
            // Waits up to 30 seconds for a running write to finish before giving up with a console
            // message.
            if(!fixedExecutor.awaitTermination(30, TimeUnit.SECONDS)){
            System.out.println("Log executor termination is not completed");           
            }
        } catch (InterruptedException ie) {
            System.out.println("Log executor termination may not be completed. Verify it");
        }
                  
    }

}
