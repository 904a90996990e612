/*
 * Drives dependency checkout for one package. The button calls
 * checkoutDependenciesActionPerformed, which builds the prompt text and opens
 * DependencyCheckoutDialog. Accepting there calls dependencyCheckoutOkActionPerformed, which
 * starts the inherited multi-repository checkout. setVisibility later shows or hides the button
 * and reports completion. The error buffer and the active list persist between calls, and the
 * inherited LHM_CHECKOUT_DEPENDENCY_LIST is the shared state that the dialog table reads.
 */
package com.microchip.contentmanager.gui.component.multiplecheckout.dependency;

import com.microchip.contentmanager.gui.ContentManagerGUIController;
import com.microchip.contentmanager.gui.component.LocalUIComponent;
import com.microchip.contentmanager.gui.component.multiplecheckout.MultipleCheckoutInheritance;
import com.microchip.contentmanager.gui.component.multiplecheckout.MultipleCheckoutInterface;
import com.microchip.contentmanager.gui.tools.CustomAlert;
import com.microchip.contentmanager.gui.tools.HUtils;
import com.microchip.contentmanager.logging.Logger;

import java.util.ArrayList;
import java.util.Map;

public class DependencyCheckout extends MultipleCheckoutInheritance implements MultipleCheckoutInterface {

	LocalUIComponent localUIComponent;
	ContentManagerGUIController controller;
	/**
	 * Prompt text, reused for each click and reset at the start of each action.
	 */
	StringBuilder error = new StringBuilder();
	/**
	 * Names of packages whose dependency checkout has started and whose completion message has not
	 * yet been shown.
	 */
	ArrayList<String> arrayDependencyActionActiveList = new ArrayList<String>();

	private final DependencyCustomButton button;

	public DependencyCheckout(ContentManagerGUIController controller, LocalUIComponent localUIComponent) {
		this.localUIComponent = localUIComponent;
		this.controller = controller;
		button = new DependencyCustomButton(this);
	}

	public void checkoutDependenciesActionPerformed() {

		error.setLength(0);
		// Clearing first keeps entries from an earlier package out of the shared list before the
		// inherited refresh runs and the dialog table reads it.
		LHM_CHECKOUT_DEPENDENCY_LIST.clear();
		error.append("This action will result in auto clean and auto update the required packages.  \n\nAre you sure, Do you want to checkout the following dependencies of \"")
		.append(localUIComponent.fnGetRepoName()).append("\" package? \n\n");

		updateListofMultipleCheckoutReposNameAndVersions(this);
		DependencyCheckoutDialog objDialog = new DependencyCheckoutDialog();
		objDialog.showDialog(HUtils.mainStage, error.toString(),this);
	}

	public void dependencyCheckoutOkActionPerformed() {
		
		Logger.getLogger().info("GUI", localUIComponent.fnGetRepoName() + " dependency action performed.");
		
		// The button is disabled before the run starts, so it cannot be clicked again while
		// checkout is in progress.
		setDisabledStatus(true);
		startcheckoutMultipleRepos(this);
		// Recorded so that setVisibility can show the completion message once no eligible
		// dependencies remain.
		arrayDependencyActionActiveList.add(localUIComponent.fnGetRepoName());

	}

	/**
	 * The button is hidden when the package has no dependencies, or when none are eligible for
	 * checkout. In the second case, a pending entry for this package in
	 * arrayDependencyActionActiveList triggers one completion alert and is then removed. Otherwise
	 * the button is shown, and it stays disabled while CHECK_GIT_OPERATION_STATUS is set.
	 */
	public void setVisibility() {
		if (localUIComponent.fnGetDependencyNameList().length == 0) {
			visibleStatus(false);
			return;
		}
		if(getCheckoutEligibleList(this).isEmpty()) {
			visibleStatus(false);
			if(arrayDependencyActionActiveList.contains(localUIComponent.fnGetRepoName())) {
				CustomAlert.getInstance().showInformation("\""+localUIComponent.fnGetRepoName()+"\"  dependencies checkout process completed!");
				arrayDependencyActionActiveList.remove(localUIComponent.fnGetRepoName());
			}
			return;
		}
		visibleStatus(true);
		setDisabledStatus(CHECK_GIT_OPERATION_STATUS.get());
	}

	public void visibleStatus(boolean bStatus) {
		button.setVisible(bStatus);
	}

	@Override
	public void setDisabledStatus(boolean bStatus) {
		button.setDisabledStatus(bStatus);
	}

	@Override
	public Map<String, String> getNameAndVersion() {
		return localUIComponent.getNameAndVersionMap();
	}

	@Override
	public ContentManagerGUIController getController() {
		return controller;
	}

	public DependencyCustomButton getDependencyButton() {
		return button;
	}

}
