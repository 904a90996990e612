/*
 * Starts the JavaFX application. start records the folder the code was loaded from, sets the icon
 * and title, and shows a path dialog built from Path.fxml in the primary stage at a fixed 620 by
 * 210 size. The constructor records each new object as the shared instance, so after launch
 * getInstance returns the object JavaFX created. stop ends git operations and then destroys the
 * logger.
 */
package com.microchip.contentmanager;

import com.microchip.contentmanager.git.GitService;
import com.microchip.contentmanager.gui.tools.HUtils;
import com.microchip.contentmanager.gui.tools.NodeUtils;
import com.microchip.contentmanager.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

/**
 * Starts the content manager: the path dialog in the primary stage, which then opens the main
 * window in the same stage.
 */
public class LaunchContentManagerDirectly extends Application {

    private static final double PATH_CONTROLLER_WIDTH = 620;
    private static final double PATH_CONTROLLER_HEIGHT = 210;
    private static LaunchContentManagerDirectly instance;

    public LaunchContentManagerDirectly() {
        // JavaFX builds the application through this public no-argument constructor, and storing
        // it here lets getInstance return that object instead of a second one.
        instance = this;
    }

    public static synchronized LaunchContentManagerDirectly getInstance() {
        // When nothing was launched, as in the tests, this makes a plain object.
        // getPathControllerSecne needs no started application, so tests can build dialogs through
        // it.
        if (instance == null) {
            instance = new LaunchContentManagerDirectly();
        }
        return instance;
    }

    @Override
    public void start(Stage primaryStage) throws URISyntaxException {
        // The folder of the running jar (or of the classes folder), where libgit2_daemon.exe lies.
        HUtils.contentManagerJarLocation = new File(LaunchContentManagerDirectly.class.getProtectionDomain()
                .getCodeSource().getLocation().toURI()).getParent();
        primaryStage.getIcons().add(new Image(getClass().getResourceAsStream("/resources/mhc_icon.png")));
        primaryStage.setTitle("Harmony Content Manager");
        NodeUtils.setScene_Custom(getPathControllerSecne(primaryStage), primaryStage,
                getPathController_Width(), getPathController_Height());
        primaryStage.show();
    }

    @Override
    public void stop() {
        GitService.getGitService("javafx").terminateGitOperations();
        Logger.getLogger().destroy();
    }

    /**
     * A new path dialog, owned by the given stage.
     */
    public Scene getPathControllerSecne(Stage stage) {
        // The controller is created here and given to the loader before load, so Path.fxml must
        // not name a controller class of its own, because FXMLLoader refuses a second controller.
        FXMLLoader loader = new FXMLLoader(PathController.class.getResource("Path.fxml"));
        PathController controller = new PathController();
        controller.setParentWindow(stage);
        loader.setController(controller);
        try {
            return new Scene(loader.load());
        } catch (IOException ex) {
            // Wrapped unchecked so callers need not declare it, including start, which declares
            // only URISyntaxException.
            throw new UncheckedIOException(ex);
        }
    }

    public double getPathController_Width() {
        return PATH_CONTROLLER_WIDTH;
    }

    public double getPathController_Height() {
        return PATH_CONTROLLER_HEIGHT;
    }

    public static void main(String[] args) {
        launch(args);
    }
}
