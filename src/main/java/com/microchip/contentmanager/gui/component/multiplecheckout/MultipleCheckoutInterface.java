/*
 * Contract for a source of a multiple checkout: it supplies repo names mapped to versions, the
 * controller, and a switch to disable its UI, while two static fields hold the planning buckets
 * and busy flag shared by every implementation.
 */
package com.microchip.contentmanager.gui.component.multiplecheckout;

import com.microchip.contentmanager.gui.ContentManagerGUIController;
import com.microchip.contentmanager.gui.component.multiplecheckout.MultipleCheckoutInheritance.Type;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javafx.beans.property.SimpleBooleanProperty;

public interface MultipleCheckoutInterface {

	/**
	 * Insertion order of Types sets the order in which buckets are started.
	 */
	public static final Map<Type, ArrayList<String>> LHM_CHECKOUT_DEPENDENCY_LIST = new LinkedHashMap<>();
	
	public static final SimpleBooleanProperty CHECK_GIT_OPERATION_STATUS = new SimpleBooleanProperty();
	
	public void setDisabledStatus(boolean bStatus);
	
	public Map<String, String> getNameAndVersion();
	
	public ContentManagerGUIController getController();
}
