/*
 * Builds and fills two JavaFX trees of HBox rows, one for local content and one for remote
 * content, grouping rows under title rows. Both add methods look up a RemoteRepo for the row, and
 * addToTree then picks the row's place. A repo with a title goes into a group keyed by its own
 * name, an "application" with a parent goes into the parent's group, and anything else sits at the
 * top level. Each tree keeps a map from repo name to group row, which the add, remove and clear
 * methods must keep in step with the tree's children. Selection is cleared straight away, and rows
 * are restriped whenever the count of expanded items changes.
 */
package com.microchip.contentmanager.gui;

import com.microchip.contentmanager.git.RemoteRepo;
import com.microchip.contentmanager.gui.component.LocalUIComponent;
import com.microchip.contentmanager.gui.component.RemoteUIComponent;
import com.microchip.contentmanager.gui.component.TitleComponent;
import com.microchip.contentmanager.gui.tools.HUtils;
import com.microchip.contentmanager.gui.worker.LaunchContentManagerWorker;
import com.microchip.contentmanager.logging.Logger;

import java.util.LinkedHashMap;

import javafx.application.Platform;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class TreeViewSupport {

	private final TreeView<HBox> treeViewRemote = new TreeView<>();
	private final TreeItem<HBox> treeRootRemote = new TreeItem<>(new HBox());
	private final TreeView<HBox> treeViewLocal = new TreeView<>();
	private final TreeItem<HBox> treeRootLocal = new TreeItem<>(new HBox());
	/**
	 * Running row counter shared by callAlternateChangeColor and the recursive walk.
	 */
	int nAlternateColorCount = 0;

	/**
	 * Key is the repo's own name for a titled repo, or the parent's name for a grouped app;
	 * createTitleTreeItem uses the map's size as an index into the root's children.
	 */
	LinkedHashMap<String, TreeItem<HBox>> localParentAndTreeItem = new LinkedHashMap<String, TreeItem<HBox>>();
	LinkedHashMap<String, TreeItem<HBox>> remoteParentAndTreeItem = new LinkedHashMap<String, TreeItem<HBox>>();
	
	ContentManagerGUI objGUI;

	public TreeViewSupport(ContentManagerGUI objGUI) {
		this.objGUI = objGUI;
		configureTreeView(treeViewLocal, treeRootLocal);
		configureTreeView(treeViewRemote, treeRootRemote);
	}

	private void configureTreeView(TreeView<HBox> treeView, TreeItem<HBox> treeRoot) {
		treeView.setRoot(treeRoot);
		treeView.setMinSize(0, 0);
		treeView.setShowRoot(false);
		// Rows are never left selected; the clear is deferred with runLater so it runs after the
		// current selection change has finished.
		treeView.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					treeView.getSelectionModel().clearSelection();
				}
			});
		});

		// Expanding, collapsing, adding or removing rows changes this count, so stripes are
		// recomputed and stay in visible order.
		treeView.expandedItemCountProperty().addListener((observable, oldValue, newValue) -> {
			Platform.runLater(() -> {
				callAlternateChangeColor(treeView.getRoot(), treeView);
			});
		});

		treeRoot.setExpanded(true);
		treeView.setFocusTraversable(false);
		VBox.setVgrow(treeView, Priority.ALWAYS);
	}
	
	private TitleComponent getTitleComponent(String title) {
		if(title != null) {
			return new TitleComponent(title);
		}		
		return null;
	}

	public void callAlternateChangeColor(TreeItem<HBox> parent, TreeView<HBox> treeView) {
		// Starting at 1 gives the first visible row the alternate colour (1 % 2 = 1), the second
		// white, and so on.
		nAlternateColorCount = 1;
		fnChangeAlternateColor(parent);
		treeView.requestLayout();
	}

	private void fnChangeAlternateColor(TreeItem<HBox> parent) {

		try {

			// Only expanded branches are descended, so collapsed children do not use up a count
			// and visible rows keep alternating.
			for (TreeItem<HBox> child : parent.getChildren()) {
				if (nAlternateColorCount % 2 == 0) {
					child.getValue().setStyle(objGUI.szWhiteColor);
				} else {
					child.getValue().setStyle("-fx-background-color:   " + objGUI.szAlternateColor + ";");
				}
				nAlternateColorCount++;
				if (child.getChildren().size() > 0 && child.isExpanded()) {
					fnChangeAlternateColor(child);
				}
			}
		} catch (Exception e) {
			// An exception stops the walk here, so rows after it keep their old style.
			Logger.getLogger().error("GUI", e);
		}
	}

	public void addToLocalTreeItem(LocalUIComponent localUIObj) {

		try {
			RemoteRepo remoteRepo = getRemoteRepoObjectForLocalUIComponent(localUIObj);
			TreeItem<HBox> treeItem = new TreeItem<>(localUIObj);
			
			// With no repo data the row goes straight to the top level, and no group is formed.
			if(remoteRepo == null) {
				treeRootLocal.getChildren().add(treeItem);
				return;
			}
			
			addToTree(remoteRepo, localParentAndTreeItem, localUIObj.fnGetRepoName(), treeRootLocal, treeItem);
		
			} catch (Exception e) {
			Logger.getLogger().error("GUI", e);
		}
	}
	
	private void addToTree(RemoteRepo remoteRepo, LinkedHashMap<String, TreeItem<HBox>> map, String repoName, TreeItem<HBox> root, TreeItem<HBox> child) {
	
		boolean bTreeItemAddStatus = false;
		if (remoteRepo.getTitle() != null) {
			
			// A group for this name may already exist because a child app naming this repo as
			// parent created it first; the titled repo then joins that group.
			if(map.containsKey(repoName)) {
				map.get(repoName).getChildren().add(child);
			}else {
				createTitleTreeItem(remoteRepo.getTitle(), map, repoName, root, child);
			}
			bTreeItemAddStatus = true;
		}
		
		// Only type "application" (any case) with a parent, and no title of its own, is filed under
		// that parent's group, so no item is put in two groups.
		if (!bTreeItemAddStatus && (remoteRepo.getParent() != null) && (remoteRepo.getType() != null)
				&& (remoteRepo.getType().equalsIgnoreCase("application"))) {
			addChildToParentTree(remoteRepo, map, root, child);
			bTreeItemAddStatus = true;
		}
		
		// Reached when the repo has no title and is not an app with a parent.
		if (!bTreeItemAddStatus) {
			root.getChildren().add(child);
		}
	}

	private void addChildToParentTree(RemoteRepo remoteRepo, LinkedHashMap<String, TreeItem<HBox>> map, TreeItem<HBox> root, TreeItem<HBox> child) {

		if(map.containsKey(remoteRepo.getParent())) {
			
			map.get(remoteRepo.getParent()).getChildren().add(child);
		
		}else {
			// The parent is always looked up through the connected controller, even for the local
			// tree.
			RemoteRepo objRemoteRepoParent = getRemoteRepo(remoteRepo.getParent());
			String remoteRepoParentTitle = "";
			
			// With an unknown parent the app is shown at the top level and no group is made for
			// it.
			if(objRemoteRepoParent == null) {
				root.getChildren().add(child);
				Logger.getLogger().error("GUI", "Parent repository \""+remoteRepo.getParent()+"\" not found for child app \""+remoteRepo.getName() +"\"");
				return;
			}
			else {
				
				if(objRemoteRepoParent.getTitle() != null) {
					remoteRepoParentTitle = objRemoteRepoParent.getTitle();
				}else {
					// For example, a parent named "demo" with no title gives a group titled "demo
					// apps".
					remoteRepoParentTitle = objRemoteRepoParent.getName() + " apps";
					Logger.getLogger().error("GUI", "Title not found in parent repository \"" +objRemoteRepoParent.getName()+ "\" for following child app \"" + remoteRepo.getName() + "\"" );
				}
			}
			createTitleTreeItem(remoteRepoParentTitle, map, remoteRepo.getParent(), root, child);
		}
	}
	
	private void createTitleTreeItem(String title, LinkedHashMap<String, TreeItem<HBox>> map, String repoName, TreeItem<HBox> root, TreeItem<HBox> child) {
		
		TitleComponent titleComp = getTitleComponent(title);
		TreeItem<HBox> treeItemTitle = new TreeItem<>(titleComp);
		treeItemTitle.setExpanded(true);
		// The put comes before the insert, so the first group goes to index 0, the second to index
		// 1, and so on.
		map.put(repoName, treeItemTitle);
		treeItemTitle.getChildren().add(child);
		// title items are kept in front of the plain items, in insertion order
		root.getChildren().add(map.size() - 1, treeItemTitle);
	}
	
	public void addToRemoteTreeItem(RemoteUIComponent remoteUIObj) {
		
		try {
			// If the lookup finds no repo, addToTree throws on the null, the catch logs it and the
			// row is not added.
			RemoteRepo remoteRepo = getRemoteRepo(remoteUIObj.fnGetRepoName());
			TreeItem<HBox> treeItem = new TreeItem<>(remoteUIObj);
			addToTree(remoteRepo, remoteParentAndTreeItem, remoteUIObj.fnGetRepoName(), treeRootRemote, treeItem);
			
		}catch (Exception e) {
			Logger.getLogger().error("GUI", e);
		}
	}

	private RemoteRepo getRemoteRepoObjectForLocalUIComponent(LocalUIComponent localUIObj) {
		
		// When offline, repo data comes from the launch worker's offline lookup instead of the
		// controller.
		if (!HUtils.isConnected.get()) {
			return LaunchContentManagerWorker.getRemoteRepoOffLine(localUIObj.fnGetRepoName());
		} else {
			return getRemoteRepo(localUIObj.fnGetRepoName());
		}
	}

	public boolean removeTreeItemObject(TreeItem<HBox> treeRoot_Remote, HBox objComponent) {
		
		// Depth-first search by equals; only the first match is removed, and a group left empty is
		// removed from its own parent and from the group maps.
		for (TreeItem<HBox> removeItem : treeRoot_Remote.getChildren()) {
			
			if (removeItem.getValue().equals(objComponent)) {
				
				treeRoot_Remote.getChildren().remove(removeItem);
				
				// The parent check keeps a tree's own root from being removed when its last row
				// goes.
				if (treeRoot_Remote.getChildren().isEmpty() && treeRoot_Remote.getParent() != null) {
					
					treeRoot_Remote.getParent().getChildren().remove(treeRoot_Remote);
					// The group is dropped from both maps because this method does not know which
					// tree it is working in; this keeps each map's size equal to the number of
					// group rows at the front of the root.
					localParentAndTreeItem.values().remove(treeRoot_Remote);
					remoteParentAndTreeItem.values().remove(treeRoot_Remote);
				}
				// Return at once after removing, since the list being iterated has just changed;
				// the callers up the recursion return too.
				return true;
				
			} else if (removeItem.getChildren().size() > 0 && removeTreeItemObject(removeItem, objComponent)) {
				return true;
			}
		}
		return false;
	}
	
	private RemoteRepo getRemoteRepo(String stRepoName) {

		// Returns whatever the controller holds for this name, which may be null.
		return objGUI.objDownloaderController.fngetGiteRemoteRepo_ByRepoName(stRepoName);
	}

	public TreeItem<HBox> getLocalTreeRoot() {
		return treeRootLocal;
	}

	public TreeItem<HBox> getRemoteTreeRoot() {
		return treeRootRemote;
	}

	public TreeView<HBox> getLocalTreeView() {
		return treeViewLocal;
	}

	public TreeView<HBox> getRemoteTreeView() {
		return treeViewRemote;
	}

	public void getClearLocalTreeItems() {
		// The root and map are cleared together; if the map were left stale, a later group would
		// be placed at a wrong index or attached to a discarded row.
		treeRootLocal.getChildren().clear();
		localParentAndTreeItem.clear();
		
	}

	public void getClearRemoteTreeItems() {
		// The same pairing as the local clear applies here.
		treeRootRemote.getChildren().clear();
		remoteParentAndTreeItem.clear();
	}

}
