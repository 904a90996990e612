package com.microchip.contentmanager.gui.component.multiplecheckout;

import javafx.scene.image.Image;

/**
 * The mark shown in a cell of the multiple checkout table.
 */
public enum ImageType {
    GREEN,
    RED,
    EMPTY;

    public Image getImage() {
        switch (this) {
            case GREEN:
                return MultipleCheckoutInheritance.GREEN_ICON;
            case RED:
                return MultipleCheckoutInheritance.RED_ICON;
            default:
                return null;
        }
    }
}
