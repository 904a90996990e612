/*
 * Builds the main content tab pane with three tabs (remote packages, local packages and
 * application browser) and hands it to the caller. The constructor only creates empty tabs;
 * addJFXTabPane labels and adds them, selects the remote tab and attaches a selection listener.
 * The application browser's content is built lazily, the first time its tab is selected, and kept
 * afterwards.
 */
package com.microchip.contentmanager.gui;

import com.jfoenix.controls.JFXTabPane;
import com.microchip.contentmanager.applicationbrowser.gui.ApplicationbrowserContent;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.geometry.Side;
import javafx.scene.Parent;
import javafx.scene.control.Tab;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class JFXTabPaneSupport {

    ContentManagerGUI objGUI;
    JFXTabPane contentTabPane;
    Tab localPackagesTab;
    Tab remotePackagesTab;
    Tab applicationBrowserTab;
    /**
     * Stays null until the application browser tab is first selected, so it doubles as a
     * built-once flag.
     */
    Parent applicationbrowser;

    public JFXTabPaneSupport(ContentManagerGUI objGUI) {
        this.objGUI = objGUI;
        contentTabPane = new JFXTabPane();
        localPackagesTab = new Tab();
        remotePackagesTab = new Tab();
        applicationBrowserTab = new Tab();
    }

    public JFXTabPane addJFXTabPane() {
        contentTabPane.getTabs().add(addTab(remotePackagesTab, "Remote Packages"));
        contentTabPane.getTabs().add(addTab(localPackagesTab, "Local Packages"));
        contentTabPane.getTabs().add(addTab(applicationBrowserTab, "Application Browser"));
        //making remote tab as default
        contentTabPane.getSelectionModel().select(remotePackagesTab);
        contentTabPane.setPadding(new Insets(5, 0, 5, 0));
        contentTabPane.setSide(Side.TOP);
        VBox.setVgrow(contentTabPane, Priority.ALWAYS);

        //Listening the JFXtabPane switching.
        contentTabPane.getSelectionModel().selectedItemProperty().addListener(
                new ChangeListener<Tab>() {
            @Override
            public void changed(ObservableValue<? extends Tab> ov, Tab oldTab, Tab selectedTab) {
                if (selectedTab.equals(applicationBrowserTab)) {
                    applicationBrowserActionPerformed();
                }
                contentTabPane.requestLayout();
            }
        });

        return contentTabPane;
    }

    /**
     * Sets only the label and returns the same tab, so it can be added inline.
     */
    private Tab addTab(Tab tab, String text) {
        tab.setText(text);
        return tab;
    }

    public Tab getLocalTab() {
        return localPackagesTab;
    }

    public Tab getRemoteTab() {
        return remotePackagesTab;
    }

    private void applicationBrowserActionPerformed() {
        // The first selection builds and attaches the content; any later selection finds it
        // non-null and reuses it.
        if (applicationbrowser == null) {
            applicationbrowser = new ApplicationbrowserContent().getContent();
            applicationBrowserTab.setContent(applicationbrowser);
        }
    }

    /**
     * Returns the same pane that addJFXTabPane fills; it has no tabs until that call.
     */
    public JFXTabPane getJFXtabPane() {
        return contentTabPane;
    }

}
