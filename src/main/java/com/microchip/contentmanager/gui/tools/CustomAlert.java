/*
 * Shows modal error, warning, information and confirmation alerts through one private show method.
 * show moves itself onto the JavaFX thread when called from any other thread, and it blocks that
 * caller until the user closes the dialog.
 */
package com.microchip.contentmanager.gui.tools;

import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.ButtonType;
import javafx.scene.layout.Region;

/**
 * Modal message dialogs. A call from a worker thread shows the dialog on the JavaFX thread and
 * waits for it to close.
 */
public final class CustomAlert {

    private static final CustomAlert INSTANCE = new CustomAlert();

    private CustomAlert() {
    }

    public static CustomAlert getInstance() {
        return INSTANCE;
    }

    public void showError(String message) {
        show(AlertType.ERROR, message);
    }

    public void showWarning(String message) {
        show(AlertType.WARNING, message);
    }

    public void showInformation(String message) {
        show(AlertType.INFORMATION, message);
    }

    /**
     * OK means yes; a dialog closed without a choice answers CANCEL.
     */
    public Optional<ButtonType> showConfirmation(String message) {
        return show(AlertType.CONFIRMATION, message);
    }

    private Optional<ButtonType> show(AlertType type, String message) {
        if (!Platform.isFxApplicationThread()) {
            // The task calls show again, now on the JavaFX thread, where it takes the direct
            // branch below.
            FutureTask<Optional<ButtonType>> task = new FutureTask<>(() -> show(type, message));
            Platform.runLater(task);
            try {
                return task.get();
            } catch (InterruptedException | ExecutionException ex) {
                // An interrupt or a failure while waiting counts as CANCEL, so a caller of
                // showConfirmation reads it as a no.
                return Optional.of(ButtonType.CANCEL);
            }
        }
        Alert alert = new Alert(type, message);
        alert.setTitle("Content Manager");
        alert.setHeaderText(null);
        alert.getDialogPane().setMinHeight(Region.USE_PREF_SIZE);
        // A dialog closed without a button gives an empty result. It is mapped to CANCEL, so the
        // returned Optional is never empty.
        return Optional.of(alert.showAndWait().orElse(ButtonType.CANCEL));
    }
}
