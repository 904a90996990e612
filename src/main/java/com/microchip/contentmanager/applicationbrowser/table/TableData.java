/*
 * Row model for the project table: a mutable selection flag plus the project name and description,
 * each exposed by a method named after its property so that the table's PropertyValueFactory
 * lookups find them.
 */
package com.microchip.contentmanager.applicationbrowser.table;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.property.SimpleBooleanProperty;

public class TableData {

    /**
     * Bound to the checkbox cell, so its value follows the user's ticks.
     */
    private final BooleanProperty checkbox;

    private final ReadOnlyStringWrapper projectName;
    private final ReadOnlyStringWrapper projectDescription;

    public TableData(boolean checkbox, String projectName, String projectDescription) {
        this.checkbox = new SimpleBooleanProperty(checkbox);
        this.projectName = new ReadOnlyStringWrapper(projectName);
        this.projectDescription = new ReadOnlyStringWrapper(projectDescription);
    }

    public BooleanProperty checkboxProperty() {
        return checkbox;
    }

    public ReadOnlyStringWrapper projectNameProperty() {
        return projectName;
    }

    public ReadOnlyStringWrapper projectDescriptionProperty() {
        return projectDescription;
    }

}
