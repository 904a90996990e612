/*
 * Builds the application browser view. getContent returns a StackPane at once with a loading
 * overlay, while a Service runs createContent in the background to scan HUtils.localHarmonyPath
 * through DemobrowserContentController and build the table. On success the category combo is
 * filled and the overlay is replaced by the content. On failure it is replaced by an error message
 * with a retry link. stCurrentselectedCategory and stCurrentselectedBoard are public shared state,
 * reset to "All" on each load.
 */
package com.microchip.contentmanager.demobrowser.gui;

import com.microchip.contentmanager.demobrowser.table.ProjectsTableView;
import com.microchip.contentmanager.demobrowser.table.TableData;
import com.microchip.contentmanager.gui.tools.HUtils;

import java.util.Objects;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

public class DemobrowserContent {

	VBox democontent;
	VBox vbox_LoadingScreen;
	StackPane stackPane_parent;

	public DemobrowserContentController objContentController;
	public BrowserTopControllersPane objBrowserOptions;
	public ProjectsTableView tableView;
	public String stCurrentselectedCategory;
	public String stCurrentselectedBoard;
	public String stAll = "All";

	public DemobrowserContent() {
		stackPane_parent = new StackPane();
		// The controller is created first, because the top pane's constructor needs it.
		objContentController = new DemobrowserContentController(this);
		objBrowserOptions = new BrowserTopControllersPane(objContentController);
	}

	public Parent getContent() {
		createTask();
		return stackPane_parent;
	}

	/**
	 * Runs on the Service's background thread. The nodes built here are not placed in the scene
	 * until succeeded runs.
	 */
	private void createContent() {

		stCurrentselectedCategory = stAll;
		stCurrentselectedBoard = stAll;
		objContentController.findXandIARfilesAndBoardData(HUtils.localHarmonyPath);

		democontent = new VBox(10);
		democontent.setPadding(new Insets(10, 0, 10, 0));
		democontent.getChildren().add(objBrowserOptions);

		ObservableList<TableData> data = FXCollections.observableArrayList(objContentController.getAllXandIARfiles());

		tableView = new ProjectsTableView(objContentController);
		addTableData(data);

		democontent.getChildren().add(tableView);

	}

	/**
	 * Each call adds a new overlay and starts a new Service. vbox_LoadingScreen points to the
	 * newest overlay, so that is the one removed when the task finishes.
	 */
	public void createTask() {
		stackPane_parent.getChildren().add(createProgressScreen());
		// Lets the stack pane take spare height when it sits in a VBox.
		VBox.setVgrow(stackPane_parent, Priority.ALWAYS);
		Service<Void> service = new Service<Void>() {
			@Override
			protected Task<Void> createTask() {
				return new Task<Void>() {
					@Override
					protected Void call() throws Exception {
						createContent();
						return null;
					}

					@Override
					protected void succeeded() {
						// Service callbacks run on the JavaFX application thread, so scene changes
						// are allowed here. The combo is filled before the content is shown.
						objBrowserOptions.updateCategoryComboLists();
						stackPane_parent.getChildren().remove(vbox_LoadingScreen);
						stackPane_parent.getChildren().add(democontent);
						stackPane_parent.requestLayout();
					}

					@Override
					protected void failed() {
						stackPane_parent.getChildren().remove(vbox_LoadingScreen);
						VBox vbox = new VBox();
						vbox.setAlignment(Pos.CENTER);
						Label label_Status = new Label();
						label_Status.setText("Application browser failed to load! ");
						label_Status.setTextFill(Color.RED);
						label_Status.setFont(Font.font("Tahoma", FontWeight.BOLD, 20));
						vbox.getChildren().add(label_Status);
						Hyperlink hyperlinkRetry = HUtils.getHyperLinkObject("Retry again");

						hyperlinkRetry.setOnAction((event) -> {
							objContentController.browserRefreshActionPerformed();
						});
						vbox.getChildren().add(hyperlinkRetry);

						stackPane_parent.getChildren().add(vbox);
					}
				};
			}
		};
		service.start();
	}

	private VBox createProgressScreen() {
		vbox_LoadingScreen = new VBox(10);
		// A semi-transparent grey background behind the message and spinner.
		vbox_LoadingScreen.setStyle("-fx-background-color: rgba(159, 159, 159, 0.5)");
		vbox_LoadingScreen.setAlignment(Pos.CENTER);
		Label label_Status = new Label();
		label_Status.setText("Please wait loading applications...");
		label_Status.setTextFill(Color.GREEN);
		label_Status.setFont(Font.font("Tahoma", FontWeight.BOLD, 20));
		vbox_LoadingScreen.getChildren().addAll(label_Status, new ProgressIndicator());
		return vbox_LoadingScreen;
	}

	public void clearBrowserObjects() {
		objContentController.lhmfilesdata.clear();
		// democontent stays null until the first createContent, so the check guards a clear made
		// before any load.
		if (Objects.nonNull(democontent)) {
			democontent.getChildren().clear();
		}
	}

	public void addTableData(ObservableList<TableData> data) {
		// Replaces all rows and sets the count to the new list's size. tableView must already
		// exist, which createContent ensures.
		tableView.setItems(data);
		objBrowserOptions.setProjectCount(data.size());
	}

	public void addTableData(TableData data) {
		// Appends one row and takes the count from the table, so it stays right after earlier
		// adds.
		tableView.getItems().add(data);
		objBrowserOptions.setProjectCount(tableView.getItems().size());
	}

}
