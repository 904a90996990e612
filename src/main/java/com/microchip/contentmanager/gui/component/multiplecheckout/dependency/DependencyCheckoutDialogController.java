/*
 * FXML controller for the dependency window. initialize wraps the injected table in
 * MultipleCheckoutTableCreation and wires both buttons. The dialog then supplies the owning Stage,
 * the DependencyCheckout and the heading, in that order. Accept may ask for extra approval before
 * it closes the window and starts checkout; Cancel only closes the window.
 */
package com.microchip.contentmanager.gui.component.multiplecheckout.dependency;

import com.microchip.contentmanager.gui.component.multiplecheckout.MultipleCheckoutTableCreation;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.stage.Stage;

public class DependencyCheckoutDialogController implements Initializable {

    @FXML
    private Button button_Accept;
    @FXML
    private Button button_Cancel;
    private Stage parent;
    DependencyCheckout checkoutType;
    @FXML
    private Label label_heading;
    @FXML
    private TableView<?> table;

    MultipleCheckoutTableCreation tableCreation;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // This runs after FXML injection, so table is already set here.
        tableCreation = new MultipleCheckoutTableCreation(table);
        
        button_Accept.setOnAction((event) -> {
            acceptAction(event);
        });

        button_Cancel.setOnAction((event) -> {
            cancelAction(event);
        });

    }

    /**
     * The heading text goes to the label, while the first column heading is fixed. The table rows
     * come through checkoutType, so setDependencyButtonObject must be called first.
     */
    public void updateHeadingAndTableData(String heading) {
        label_heading.setText(heading);

        tableCreation.updateHeadingAndTableData(checkoutType, "Dependency Repo");

    }

    public void setParent(Stage parent) {
        this.parent = parent;
    }

    public void setDependencyButtonObject(DependencyCheckout buttonObject) {
        this.checkoutType = buttonObject;
    }

    private void acceptAction(ActionEvent event) {
        // ask the user for approval when a clean or update is required
        boolean bUserApprovalStatus;
        // If the user declines the extra approval, the method returns without hiding the window,
        // so the dialog stays open for another choice.
        if (checkoutType.checkForAnyCleanOrUpdateRequiredStatus()) {

            bUserApprovalStatus = checkoutType.getUserApprovalStatus();
            if (!bUserApprovalStatus) {
                return;
            }
        }
        
        // The window is hidden before checkout starts.
        parent.hide();
        checkoutType.dependencyCheckoutOkActionPerformed();

    }

    private void cancelAction(ActionEvent event) {
        parent.hide();
    }
}
