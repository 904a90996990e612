/*
 * Shows two toggle buttons that swap the center of the given BorderPane between the supplied
 * content-manager VBox and an application-browser view. The constructor puts both buttons in one
 * ToggleGroup, selects the content-manager button, and then listens to the group's selected
 * toggle. Each change goes to a private method that calls setCenter. The browser view is built the
 * first time it is chosen and is cached, so later switches reuse the same node.
 */
package com.microchip.contentmanager.gui;

import com.microchip.contentmanager.applicationbrowser.gui.ApplicationbrowserContent;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class TogglePane extends HBox {

   

    VBox contentmanagerVBox;
    /**
     * Cached application-browser node. It stays null until the browser button is first selected
     * and is never rebuilt after that.
     */
    Parent applicationbrowser;

    BorderPane mainLayout;

    ToggleButton toggleButtonContentManager;
    ToggleButton toggleButtonApplicationBrowser;

    public TogglePane(BorderPane mainlayout,VBox contentManger) {
        mainLayout = mainlayout;
        this.contentmanagerVBox = contentManger;
  
 
        this.setSpacing(25);
        getStyleClass().add("custom-togglepane-border");
        this.setPadding(new Insets(5,0,5,0));
        this.setAlignment(Pos.CENTER);
        
        toggleButtonContentManager = new ToggleButton("Content Manager");
        toggleButtonContentManager.setId("round");        
        toggleButtonApplicationBrowser = new ToggleButton("Application Browser");

        toggleButtonApplicationBrowser.setId("round");
        toggleButtonApplicationBrowser.setTooltip(new Tooltip("Lists all applications in downloaded packages"));

        final ToggleGroup toggleGroup = new ToggleGroup();
        toggleButtonContentManager.setToggleGroup(toggleGroup);
        toggleButtonApplicationBrowser.setToggleGroup(toggleGroup);

        // The listener is not yet registered when this runs, so this first selection does not call
        // setCenter. The center shown at start is whatever the caller already placed in
        // mainLayout.
        toggleGroup.selectToggle(toggleButtonContentManager);

        ChangeListener<Toggle> changeListener = (ObservableValue<? extends Toggle> observable, Toggle oldValue, Toggle selectedToggle) -> {
            // A ToggleGroup reports null when the user clicks the button that is already selected,
            // which deselects it.
            if (selectedToggle == null) {
                return; // nothing selected, keep the current center content
            }
            if (selectedToggle.equals(toggleButtonContentManager)) {
                contentMangerActionPerformed();
            } else if (selectedToggle.equals(toggleButtonApplicationBrowser)) {
                applicationBrowserActionPerformed();
            }
        };
        toggleGroup.selectedToggleProperty().addListener(changeListener);
        
        this.getChildren().addAll(toggleButtonContentManager,toggleButtonApplicationBrowser);

    }

    private void contentMangerActionPerformed () {
        mainLayout.setCenter(contentmanagerVBox);
    }

    private void applicationBrowserActionPerformed () {
        mainLayout.setCenter(getApplicationBrowserVBox());
    }

    /**
     * Lazily builds the browser content on first use and returns the same cached Parent on every
     * later call.
     */
    private Parent getApplicationBrowserVBox () {
        if (applicationbrowser == null) {
            ApplicationbrowserContent applicationbrowserContent = new ApplicationbrowserContent();
            applicationbrowser = applicationbrowserContent.getContent();
        }
        return applicationbrowser;
    }

}
