/*
 * Builds the bottom status bar: a bold label with the local framework path on the left and a Show
 * Log link pushed to the right by a horizontally growing empty region, where clicking the link
 * shows the log screen.
 */
package com.microchip.contentmanager.gui;

import com.microchip.contentmanager.gui.tools.HUtils;
import com.microchip.contentmanager.gui.tools.NodeUtils;
import com.microchip.contentmanager.logging.LogScreen;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

public class BottomContent extends HBox {

    /**
     * One LogScreen per bar, so every click of the link calls showLogScreen on the same instance.
     */
    private LogScreen logScreen = new LogScreen();

    public BottomContent() {
        this.setAlignment(Pos.TOP_LEFT);
        this.getStyleClass().add("custom-dashed-border");

        Label path = new Label();
        path.setPadding(new Insets(5, 0, 3, 10));
        // The path is read once at construction, so later changes to HUtils.localHarmonyPath are
        // not shown.
        path.setText("Framework Path: \"" + HUtils.localHarmonyPath + "\"");
        path.setFont(Font.font("Tahoma", FontWeight.BOLD, 12));

        Hyperlink logLink = NodeUtils.getHyperLinkObject("Show Log");
        logLink.setTooltip(new Tooltip("click here to view log"));
        logLink.setPadding(new Insets(5, 15, 5, 0));
        logLink.setId("custom-hyperlink");

        logLink.setOnAction(e -> {
            logScreen.showLogScreen();
        });
        this.getChildren().addAll(path, NodeUtils.getEmptyResizableRegion_HGrow(), logLink);
    }

}
