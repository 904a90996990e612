/*
 * Builds and shows a window that displays the global logger's records through a LogView. The scene
 * and stage are built on the first showLogScreen call and reused after that. Closing the window
 * pauses the view, and showing it again unpauses it. The controls at the top bind the level
 * filter, timestamps, tail and pause settings to the view.
 */
package com.microchip.contentmanager.logging;

import javafx.collections.FXCollections;
import javafx.scene.Scene;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ToggleButton;
import javafx.scene.image.Image;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class LogScreen {
    private Scene scene;
    private Stage stage;
    private LogView logView;


    private void createLogScreen() {
        logView = new LogView(Logger.getLogger());
        logView.setPrefWidth(500);
        // Only DEBUG and INFO are offered, and INFO is preselected, so the view starts with the
        // INFO filter.
        ChoiceBox<Level> filterLevel = new ChoiceBox<>(FXCollections.observableArrayList(Level.DEBUG, Level.INFO));
        filterLevel.getSelectionModel().select(Level.INFO);
        logView.filterLevelProperty().bind(filterLevel.getSelectionModel().selectedItemProperty());
        ToggleButton showTimestamp = new ToggleButton("Show Timestamp");
        logView.showTimeStampProperty().bind(showTimestamp.selectedProperty());
        ToggleButton tail = new ToggleButton("Tail");
        logView.tailProperty().bind(tail.selectedProperty());
        ToggleButton pause = new ToggleButton("Pause");
        // The binding goes both ways, so the pause on close and the unpause on show also update
        // the toggle button.
        logView.pausedProperty().bindBidirectional(pause.selectedProperty());

        HBox controls = new HBox(10, filterLevel, showTimestamp, tail, pause);
        // A minimum height of NEGATIVE_INFINITY means USE_PREF_SIZE in JavaFX, so the control row
        // never shrinks below its preferred height.
        controls.setMinHeight(Double.NEGATIVE_INFINITY);
        VBox layout = new VBox(10, controls, logView);
        VBox.setVgrow(logView, Priority.ALWAYS);
        scene = new Scene(layout);
        // The stylesheet is looked up in this class's package; if it is missing, getResource
        // returns null and building the scene fails.
        scene.getStylesheets().add(getClass().getResource("log-view.css").toExternalForm());

    }

    public void showLogScreen() {
        // A null scene marks the first call, so the window is built only once.
        if (scene == null) {
            createLogScreen();
            stage = new Stage();
            stage.setTitle("Harmony Content Manager Log");
            stage.getIcons().add(new Image(getClass().getResourceAsStream("/resources/mhc_icon.png")));
            stage.setScene(scene);
            // Closing only hides the stage, which stays available for the next showLogScreen call.
            stage.setOnCloseRequest(windowEvent -> {
                if (logView != null) {
                    logView.pausedProperty().setValue(Boolean.TRUE);
                }
            });
        }
        if (logView != null) {
            // unpause when opening if it was paused
            logView.pausedProperty().setValue(Boolean.FALSE);
        }
        stage.show();
        stage.toFront();
    }
}
