/*
 * Tests the logging path from Logger to a LogView and to the log file under the user's home, plus
 * a Log whose folder cannot be created. The first test checks the level filter, the LEVEL [source]
 * message line in the file, and that pausing the view holds records back until it is resumed. The
 * second points user.home at a regular file so the .mh3 folder cannot be made.
 */
package com.microchip.contentmanager.logging;

import static com.microchip.contentmanager.FxTestSupport.onFx;
import static com.microchip.contentmanager.FxTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogViewTest {

    private static boolean shows(LogView view, String message) {
        // endsWith is used because a record's text starts with its level and source before the
        // message.
        return view.getItems().stream().anyMatch(r -> r.getText().endsWith(message));
    }

    @Test
    void recordsReachTheViewAboveTheFilterLevelAndTheFile() throws Exception {
        LogView view = onFx(() -> new LogView(Logger.getLogger()));
        onFx(() -> { view.filterLevelProperty().set(Level.INFO); return null; });
        // DEBUG is below the INFO filter, so this record must not reach the view.
        Logger.getLogger().debug("test", "hidden debug");
        Logger.getLogger().info("test", "shown info");
        waitFor("the INFO record", () -> shows(view, "shown info"));
        assertFalse(shows(view, "hidden debug"));
        assertTrue(Files.readString(Paths.get(System.getProperty("user.home"), ".mh3", "content-manager-log.txt"))
                .contains("INFO [test] shown info"));

        onFx(() -> { view.pausedProperty().set(true); return null; });
        Logger.getLogger().warn("test", "while paused");
        // Leaves the view 1.2 seconds to pull records; a paused view must still not show this one.
        Thread.sleep(1200);
        assertFalse(onFx(() -> shows(view, "while paused")));
        onFx(() -> { view.pausedProperty().set(false); return null; });
        waitFor("the record logged while paused", () -> shows(view, "while paused"));
    }

    @Test
    void aLogWhoseFolderCannotBeMadeKeepsItsRecordsInMemory(@TempDir Path dir) throws Exception {
        String home = System.getProperty("user.home");
        // user.home becomes a regular file, so no folder can be made under it. It is restored in
        // finally, right after the constructor that reads it.
        System.setProperty("user.home", Files.createFile(dir.resolve("home")).toString());
        Log log;
        try {
            log = new Log();
        } finally {
            System.setProperty("user.home", home);
        }
        log.offer(new LogRecord(Level.INFO, "test", "kept"));
        ObservableList<LogRecord> records = FXCollections.observableArrayList();
        log.drainTo(records);
        // Only the last drained record is checked, so records drained before it do not matter.
        assertEquals("INFO [test] kept", records.get(records.size() - 1).getText());
    }
}
