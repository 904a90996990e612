/*
 * A list view of log records. Every 500 ms, unless paused, a timeline drains the logger's log into
 * its own records list and shows those at or above the filter level. records keeps the whole
 * history, so changing the filter level re-filters all of it. A cell factory styles each row by
 * its level and shows or hides the time.
 */
package com.microchip.contentmanager.logging;

import java.util.stream.Collectors;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.util.Duration;

/**
 * Shows the records of a Logger's log at or above the filter level, refreshed a few times a second
 * unless paused.
 */
class LogView extends ListView<LogRecord> {

    private final ObjectProperty<Level> filterLevel = new SimpleObjectProperty<>(Level.DEBUG);
    private final BooleanProperty showTimeStamp = new SimpleBooleanProperty(false);
    private final BooleanProperty tail = new SimpleBooleanProperty(false);
    private final BooleanProperty paused = new SimpleBooleanProperty(false);
    private final ObservableList<LogRecord> records = FXCollections.observableArrayList();

    LogView(Logger logger) {
        getStyleClass().add("log-view");
        // The timeline runs on the JavaFX thread, so records and the items are only touched there.
        // It starts at construction and is never stopped here.
        Timeline refresh = new Timeline(new KeyFrame(Duration.millis(500), event -> {
            if (!paused.get()) {
                logger.getLog().drainTo(records);
                showRecords();
            }
        }));
        refresh.setCycleCount(Animation.INDEFINITE);
        refresh.play();
        filterLevel.addListener((observable, oldValue, newValue) -> showRecords());
        // Toggling timestamps changes no items, so refresh is needed to rebuild the cell texts. A
        // filter change instead replaces the items.
        showTimeStamp.addListener((observable, oldValue, newValue) -> refresh());

        setCellFactory(list -> new ListCell<LogRecord>() {
            @Override
            protected void updateItem(LogRecord item, boolean empty) {
                super.updateItem(item, empty);
                // Cells are reused for other records, so the level class of an earlier item must
                // be removed before the current one is added.
                getStyleClass().removeAll("debug", "info", "warn", "error");
                if (empty || item == null) {
                    setText(null);
                    return;
                }
                getStyleClass().add(item.getLevel().name().toLowerCase());
                setText(showTimeStamp.get() ? item.toString() : item.getText());
            }
        });
    }

    private void showRecords() {
        // A null filter shows everything, like DEBUG. compareTo uses the declaration order of
        // Level, so a record passes when its level is declared at or after the filter level.
        Level level = filterLevel.get() == null ? Level.DEBUG : filterLevel.get();
        getItems().setAll(records.stream()
                .filter(record -> record.getLevel().compareTo(level) >= 0)
                .collect(Collectors.toList()));
        // Tail mode jumps to the newest row after each update. An empty list is skipped because
        // index -1 is not a row.
        if (tail.get() && !getItems().isEmpty()) {
            scrollTo(getItems().size() - 1);
        }
    }

    ObjectProperty<Level> filterLevelProperty() {
        return filterLevel;
    }

    BooleanProperty showTimeStampProperty() {
        return showTimeStamp;
    }

    BooleanProperty tailProperty() {
        return tail;
    }

    BooleanProperty pausedProperty() {
        return paused;
    }
}
