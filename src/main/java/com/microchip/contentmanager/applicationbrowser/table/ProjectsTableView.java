/*
 * Builds the project table: four columns read each TableData row through property-name lookups,
 * giving a checkbox column, two wrapped text columns and a link column. The link cells call back
 * into the ApplicationbrowserContentController passed to the constructor, handing it the TableData
 * of the clicked row.
 */
package com.microchip.contentmanager.applicationbrowser.table;

import com.microchip.contentmanager.applicationbrowser.gui.ApplicationbrowserContentController;
import com.microchip.contentmanager.gui.tools.NodeUtils;

import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

public class ProjectsTableView extends TableView {

    ApplicationbrowserContentController objBrowserController;

    public ProjectsTableView(ApplicationbrowserContentController objBrowserController) {
        this.objBrowserController = objBrowserController;
        // Identity converter for the text cells: a non-null value shows its toString, null stays
        // null, and typed text is returned unchanged.
        StringConverter sc = new StringConverter() {
            @Override
            public String toString(Object t) {
                return t == null ? null : t.toString();
            }

            @Override
            public Object fromString(String string) {
                return string;
            }
        };

        TableColumn checkboxCol = new TableColumn();
        checkboxCol.setText("Select Project");
        checkboxCol.setMinWidth(100);
        checkboxCol.setMaxWidth(100);
        // PropertyValueFactory("checkbox") finds TableData.checkboxProperty(), so the cell binds
        // to the row's BooleanProperty and a tick changes the row object itself.
        checkboxCol.setCellValueFactory(new PropertyValueFactory("checkbox"));
        checkboxCol.setCellFactory(CheckBoxTableCell.forTableColumn(checkboxCol));

        TableColumn projectNameCol = new TableColumn();
        projectNameCol.setText("Project Information");
        projectNameCol.setPrefWidth(180);
        projectNameCol.setCellValueFactory(new PropertyValueFactory("projectName"));
        projectNameCol.setCellFactory(TextFieldTableCell.forTableColumn(sc));

        TableColumn userGuideCol = new TableColumn();
        userGuideCol.setText("User Guide");
        userGuideCol.setMinWidth(80);
        userGuideCol.setMaxWidth(80);
        // No cell value factory is set, so each ViewDoc cell's item is always null and only the
        // empty flag decides whether the link shows.
        userGuideCol.setCellFactory(tc -> new ViewDoc());

        TableColumn descriptionCol = new TableColumn();
        descriptionCol.setText("Project Descritpion");
        descriptionCol.setPrefWidth(450);
        descriptionCol.setCellValueFactory(new PropertyValueFactory("projectDescription"));
        descriptionCol.setCellFactory(TextFieldTableCell.forTableColumn(sc));

        // The table must be editable for the checkbox cells to accept clicks.
        setEditable(true);
        getColumns().addAll(checkboxCol, projectNameCol, userGuideCol, descriptionCol);
        // With the constrained policy the columns share the table width; the min/max pairs hold
        // the checkbox column at 100 and the guide column at 80, so the two text columns take the
        // rest.
        setColumnResizePolicy(CONSTRAINED_RESIZE_POLICY);

        NodeUtils.setAutoRowWrapText(projectNameCol);
        NodeUtils.setAutoRowWrapText(descriptionCol);

        setPlaceholder(new Label("No projects available!"));

        // Lets the table take spare height when it sits in a VBox.
        VBox.setVgrow(this, Priority.ALWAYS);
    }

    /**
     * Each cell creates its link once and keeps it while the cell is recycled across rows.
     */
    class ViewDoc<T> extends TableCell<T, Void> {

        private final Hyperlink link;

        public ViewDoc() {
            link = new Hyperlink("view doc");
            link.setTooltip(new Tooltip("click here to view detailed information"));
            link.setOnAction(evt -> {
                // The row is looked up at click time from the cell's current row index, because
                // recycled cells move between rows; the item at that index is cast to TableData.
                objBrowserController.viewHelpActionPerformed((TableData) getTableView().getItems().get(getTableRow().getIndex()));
            });
        }

        @Override
        protected void updateItem(Void item, boolean empty) {
            super.updateItem(item, empty);
            // Empty cells, such as filler rows below the data, get no link.
            setGraphic(empty ? null : link);
        }
    }
}
