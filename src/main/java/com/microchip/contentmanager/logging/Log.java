/*
 * Keeps log records in a bounded in-memory deque and writes each one as a line to
 * content-manager-log.txt in the .mh3 folder under the user's home directory. The constructor
 * empties any file left by an earlier run and opens a buffered stream, which a shutdown hook or
 * destroy closes. drainTo copies a snapshot of the deque into an observable list for display.
 */
package com.microchip.contentmanager.logging;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

import javafx.collections.ObservableList;

class Log {
    
    /**
     * The capacity is one million records, after which offer evicts the oldest.
     */
    private static final int MAX_LOG_ENTRIES = 1000_000;

    private final BlockingDeque<LogRecord> log = new LinkedBlockingDeque<>(MAX_LOG_ENTRIES);    
    private final String  _dir = ".mh3";
    private final Path    path = Paths.get(System.getProperty("user.home") + File.separator + _dir + File.separator + "content-manager-log.txt");
    private BufferedOutputStream outputStream;

    public Log() {
        
        try {
            File file = path.toFile();
            // The folder is made first; if the file still cannot be opened, records stay in memory only.
            file.getParentFile().mkdirs();
            if(Files.exists(path)){
                // Opening and closing a PrintWriter on the existing file cuts it to zero length.
                PrintWriter writer = new PrintWriter(file);
                writer.close();
            }
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            // The hook closes the stream when the JVM exits, even if destroy is never called.
            Runtime.getRuntime().addShutdownHook(new Thread() {
                 @Override
                 public void run() {

                     if (Objects.nonNull(outputStream)) {
                         try {
                             outputStream.close();
                         } catch (IOException ignore) {
                             
                         }
                     }
                 }

             }
            );
        } catch (FileNotFoundException ex) {
            // If the file cannot be opened, outputStream stays null. The warning goes straight into
            // this log: the global Logger does not exist yet while its Log is being made.
            offer(new LogRecord(Level.WARN, "system", "Not able to erase log file"));
        }
    }

    public void drainTo(ObservableList<LogRecord> collection) {
        // If records arrive between size() and toArray, toArray returns a new, larger array, so
        // the snapshot still holds every element.
        LogRecord[] arr = new LogRecord[log.size()];
        collection.setAll(Arrays.asList(log.toArray(arr)));
    }

    public void offer(LogRecord record) {
        // drop the oldest entry when the buffer is full
        if (!log.offer(record)) {
            log.poll();
            log.offer(record);
        }        
        if (Objects.isNull(outputStream)) {
            return;
        }
        try {
            // Each record is flushed straight away so the file is current at any moment; the bytes
            // use the platform default charset.
            outputStream.write((record.toString() + System.lineSeparator()).getBytes());
            outputStream.flush();
                    
        } catch (IOException ioe) {
            // Write errors are reported through the global Logger, whose records come back through
            // this method on its executor thread.
            Logger.getLogger().error("system", "Not able to persist log.");
            Logger.getLogger().error("system", ioe);
        }
    }
    
    public void destroy() {
        if (Objects.nonNull(outputStream)) {
            try {
               outputStream.close();
            } catch (IOException ignore) {
            }
        }
    }
}
