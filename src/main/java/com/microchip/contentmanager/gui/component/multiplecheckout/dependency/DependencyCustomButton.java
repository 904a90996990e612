/*
 * Transparent icon button shown for each package. Clicking it calls back into its
 * DependencyCheckout to open the confirmation dialog. DependencyCheckout toggles it through
 * setDisabledStatus while checkout runs, and the disabled and enabled states each carry their own
 * tooltip.
 */
package com.microchip.contentmanager.gui.component.multiplecheckout.dependency;

import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;

public class DependencyCustomButton extends Button {

    DependencyCheckout objcheckoutDependency;

    int nCheckoutIconWidth = 30;
    int nCheckoutIconHeight = 25;

    Tooltip tooltipNormal = new Tooltip("Click here to checkout dependency packages");
    Tooltip tooltipWarning = new Tooltip("Please wait.. dependent packages update are in progress..");
  

    public DependencyCustomButton(DependencyCheckout objcheckoutDependency) {
        
        this.objcheckoutDependency = objcheckoutDependency;
        setTooltip(tooltipNormal);
        setCursor(Cursor.HAND);
        setStyle(" -fx-border-color: transparent;"
                + "    -fx-border-width: 0;"
                + "    -fx-background-radius: 0;"
                + "    -fx-background-color: transparent;");

        // The icon and sizes come from the owner's localUIComponent, so that field must be set
        // before the button is built; the DependencyCheckout constructor assigns it first.
        setGraphic(objcheckoutDependency.localUIComponent.fngetImageView("/resources/checkout.png", nCheckoutIconWidth, nCheckoutIconWidth));
        objcheckoutDependency.localUIComponent.setComponentPrefAndMin_WH(this, nCheckoutIconWidth, nCheckoutIconHeight);

        setOnAction((e) -> objcheckoutDependency.checkoutDependenciesActionPerformed());
        setAlignment(Pos.CENTER);

    }

    /**
     * true disables the button and shows the wait tooltip; false enables it again and restores the
     * normal tooltip.
     */
    public void setDisabledStatus(boolean bStatus) {
        if (bStatus) {
            setDisabled(bStatus);
            setTooltip(tooltipWarning);

        } else {
            setDisabled(bStatus);
            setTooltip(tooltipNormal);
        }
    }

}
