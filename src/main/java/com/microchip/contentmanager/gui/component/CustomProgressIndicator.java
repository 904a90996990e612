/*
 * Progress indicator whose accent colour is fixed by an inline style at construction.
 */
package com.microchip.contentmanager.gui.component;

import javafx.scene.control.ProgressIndicator;

public class CustomProgressIndicator extends ProgressIndicator {

    public CustomProgressIndicator() {
        super();
        this.setStyle("-fx-accent:#00b300");
    }
}
