/*
 * Builds the five-column checkout table shown in the dependency dialog. updateHeadingAndTableData
 * reads the shared per-action repository lists and turns each repository into a
 * MultipleCheckoutTableData row, whose four icon cells show which of download, clean, update and
 * checkout apply. It then installs those rows and the columns. Rows build up in inputArray and
 * columns are appended to the table, so clearTableValue must run before the same table is filled
 * again, or rows and columns repeat.
 */
package com.microchip.contentmanager.gui.component.multiplecheckout;

import com.microchip.contentmanager.gui.component.multiplecheckout.dependency.DependencyCheckout;
import com.microchip.contentmanager.gui.tools.NodeUtils;

import java.util.ArrayList;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.util.StringConverter;

public class MultipleCheckoutTableCreation {

	TableView<?> table;
	/**
	 * Rows built by addTableInput; they stay across calls and are emptied only by clearTableValue.
	 */
	ArrayList<MultipleCheckoutTableData> inputArray = new ArrayList<>();

	//constructor
	public MultipleCheckoutTableCreation(TableView<?> table) {
		this.table = table;
		// This text shows while no rows are set, for example before the first update or after
		// clearTableValue.
		this.table.setPlaceholder(new Label("No data available!"));
	}

	public TableView getTableObject() {
		return table;
	}

	public void clearTableValue() {
		this.table.getColumns().clear();
		this.table.getItems().clear();
		inputArray.clear();
	}

	/**
	 * Rows follow the key iteration order of the shared map, and list order within each key. Any
	 * Type value that has no case below adds no rows. firstColumnHeading sets only the repository
	 * column heading; the four icon headings are fixed.
	 */
	public void updateHeadingAndTableData(MultipleCheckoutInterface checkouttype, String firstColumnHeading) {

		Map<MultipleCheckoutInheritance.Type, ArrayList<String>> dependencyData = DependencyCheckout.LHM_CHECKOUT_DEPENDENCY_LIST;
		Map<String, String> nameAndVersion = checkouttype.getNameAndVersion();

		// Each case fixes the icon pattern for download, clean, update and checkout. For example,
		// CLEAN_UPDATE_CHECKOUT gives EMPTY, GREEN, GREEN, GREEN, and CHECKOUT_NOT_POSSIBLE marks
		// only the checkout cell RED.
		for (MultipleCheckoutInheritance.Type type : dependencyData.keySet()) {
			switch (type) {
			case DOWNLOAD_CHECKOUT:
				addTableInput(dependencyData.get(type), ImageType.GREEN, ImageType.EMPTY,ImageType.EMPTY, ImageType.GREEN, nameAndVersion);
				break;
			case CLEAN_UPDATE_CHECKOUT:
				addTableInput(dependencyData.get(type), ImageType.EMPTY, ImageType.GREEN,ImageType.GREEN, ImageType.GREEN, nameAndVersion);
				break;
			case CLEAN_CHECKOUT:
				addTableInput(dependencyData.get(type), ImageType.EMPTY, ImageType.GREEN,ImageType.EMPTY, ImageType.GREEN, nameAndVersion);
				break;
			case UPDATE_CHECKOUT:
				addTableInput(dependencyData.get(type), ImageType.EMPTY, ImageType.EMPTY, ImageType.GREEN,ImageType.GREEN, nameAndVersion);
				break;
			case CHECKOUT:
				addTableInput(dependencyData.get(type), ImageType.EMPTY, ImageType.EMPTY, ImageType.EMPTY,ImageType.GREEN, nameAndVersion);
				break;
			case NO_ACTION:
				addTableInput(dependencyData.get(type), ImageType.EMPTY, ImageType.EMPTY, ImageType.EMPTY,ImageType.EMPTY, nameAndVersion);
				break;
			case CHECKOUT_NOT_POSSIBLE:
				addTableInput(dependencyData.get(type), ImageType.EMPTY, ImageType.EMPTY, ImageType.EMPTY,ImageType.RED, nameAndVersion);
				break;
			}
		}

		// The observable list is a new copy of inputArray, so later changes to inputArray are not
		// seen by the table until this runs again.
		ObservableList data = FXCollections.observableArrayList(inputArray);
		table.setItems(data);
		table.setId("my-table");

		// Identity converter for the text column: toString keeps null as null, and fromString
		// returns the edited text unchanged.
		StringConverter<Object> stringConverter = new StringConverter<Object>() {

			@Override
			public String toString(Object t) {
				return (t == null) ? null : t.toString();
			}

			@Override
			public Object fromString(String string) {
				return string;
			}
		};

		// adding columns to table
		table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
		// The property names passed here must match the xxxProperty accessors of
		// MultipleCheckoutTableData, because PropertyValueFactory resolves cell values by that
		// name.
		TableColumn tableRepo = getTableColumn_String(firstColumnHeading,70, "repo",stringConverter);
		TableColumn tableDownload = getTableColumn_Image("Download","download");
		TableColumn tableClean = getTableColumn_Image("Clean","clean");
		TableColumn tableUpdate = getTableColumn_Image("Update","update");
		TableColumn tableCheckout = getTableColumn_Image("Checkout","checkout");

		table.getColumns().addAll(tableRepo, tableDownload, tableClean, tableUpdate,tableCheckout);

	}

	private void addTableInput(ArrayList<String> list, ImageType download, ImageType clean,
			ImageType update, ImageType checkout, Map<String, String> nameAndVersion) {

		// Each label is the repository name, a hyphen and its version from nameAndVersion.
		// Repository "abc" with version "2.1" becomes "abc-2.1", and a repository missing from the
		// map becomes "abc-null" through string concatenation.
		list.forEach(repo -> {
			inputArray.add(new MultipleCheckoutTableData(repo+"-"+nameAndVersion.get(repo),download, clean, update, checkout));
		});

	}

	/**
	 * The value factory reads the named ImageType property of each row, and ImageTableCell renders
	 * that value.
	 */
	private TableColumn getTableColumn_Image(String column, String stProperty) {

		TableColumn tableColumn = new TableColumn();
		tableColumn.setText(column);

		tableColumn.setCellValueFactory(new PropertyValueFactory<>(stProperty));
		tableColumn.setCellFactory(c -> new ImageTableCell());

		return tableColumn;
	}


	/**
	 * Text column with a minimum width. NodeUtils.setAutoRowWrapText is applied before the value
	 * and cell factories are set.
	 */
	private TableColumn getTableColumn_String(String column, int width, String stProperty, StringConverter<Object> stringConverter) {

		TableColumn tableColumn = new TableColumn();
		tableColumn.setText(column);
		tableColumn.setMinWidth(width);

		NodeUtils.setAutoRowWrapText(tableColumn);

		tableColumn.setCellValueFactory(new PropertyValueFactory<>(stProperty));
		tableColumn.setCellFactory(TextFieldTableCell.forTableColumn(stringConverter));

		return tableColumn;
	}

}
