/*
 * Row model for the checkout table: one repository label plus four ImageType cells, each held in a
 * JavaFX property so that table cells can observe changes. The xxxProperty accessor names are what
 * the PropertyValueFactory strings in MultipleCheckoutTableCreation resolve to, so renaming an
 * accessor breaks its column.
 */
package com.microchip.contentmanager.gui.component.multiplecheckout;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class MultipleCheckoutTableData {
	private final StringProperty repo;
	private final ObjectProperty<ImageType> clean;
	private final ObjectProperty<ImageType> update;
	private final ObjectProperty<ImageType> download;
        private final ObjectProperty<ImageType> checkout;
        
        
	/**
	 * Arguments come in the order download, clean, update, checkout, which differs from the field
	 * declaration order; callers pass the icons in this order.
	 */
	public MultipleCheckoutTableData(String repo, ImageType download, ImageType clean, ImageType update, ImageType checkout) {
		
		this.repo = new SimpleStringProperty(repo);
                 this.download = new SimpleObjectProperty<ImageType>(download);
		this.clean = new SimpleObjectProperty<ImageType>(clean);
		this.update = new SimpleObjectProperty<ImageType>(update);
                this.checkout = new SimpleObjectProperty<ImageType>(checkout);
                
                
	}

	public StringProperty repoProperty() {
		return repo;
	}
        
        public ObjectProperty<ImageType> downloadProperty(){
            return download;
        }
        
	public ObjectProperty<ImageType> cleanProperty() {
		return clean;
	}

	public ObjectProperty<ImageType> updateProperty() {
		return update;
	}

	public ObjectProperty<ImageType> checkoutProperty() {
		return checkout;
	}
}
