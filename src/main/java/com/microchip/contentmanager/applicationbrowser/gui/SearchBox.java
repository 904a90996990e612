package com.microchip.contentmanager.applicationbrowser.gui;

import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;

/**
 * Search field of the application browser: each typed key searches the current category.
 */
public class SearchBox extends HBox {

    private final TextField textBox = new TextField();

    public SearchBox(ApplicationbrowserContentController browserController) {
        getStyleClass().add("search-box");
        textBox.setPromptText("Search");
        textBox.setTooltip(new Tooltip("type a project name or description to search."));
        textBox.setOnKeyReleased(event -> browserController.searchActionPerformed(textBox.getText()));
        getChildren().add(textBox);
    }

    public String getText() {
        return textBox.getText();
    }

    /**
     * Clears the field without a new search.
     */
    public void setEmptyText() {
        textBox.setText("");
    }
}
