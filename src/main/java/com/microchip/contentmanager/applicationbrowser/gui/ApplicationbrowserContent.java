/*
 * Builds the application browser view: a stack pane first shows a loading overlay while a
 * background JavaFX Service scans the local Harmony folder and builds the options bar and project
 * table. When the scan finishes, the overlay is swapped for that content, or for an error message
 * with a retry link if the scan throws. The controller holds the scanned data and calls back into
 * this class to refill the table and to rebuild the view on refresh. Both objects share the table,
 * the options pane and the current category field.
 */
package com.microchip.contentmanager.applicationbrowser.gui;

import com.microchip.contentmanager.applicationbrowser.table.ProjectsTableView;
import com.microchip.contentmanager.applicationbrowser.table.TableData;
import com.microchip.contentmanager.gui.tools.HUtils;
import com.microchip.contentmanager.gui.tools.NodeUtils;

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

public class ApplicationbrowserContent {
    VBox democontent;
    VBox vboxLoadingScreen;
    StackPane stackPaneParent;
    public ApplicationbrowserContentController objContentController;
    public BrowserTopControllersPane objBrowserOptions;
    public ProjectsTableView tableView;
    /**
     * Key of the category currently shown; createContent resets it to stAll before scanning, so
     * the controller files the combined list of every project under that key.
     */
    public String stCurrentselectedCategory;
    public String stCurrentselectedBoard;
    public String stAll = "All";

    public ApplicationbrowserContent() {
        this.stackPaneParent = new StackPane();
        // The controller gets a back-reference to this object and must exist before the options
        // pane, which is built around it.
        this.objContentController = new ApplicationbrowserContentController(this);
        this.objBrowserOptions = new BrowserTopControllersPane(objContentController);
    }

    /**
     * Each call starts a new background load; the returned pane is filled in once that load
     * finishes.
     */
    public Parent getContent() {
        createTask(); // Creating Progress indicator.
        return stackPaneParent;
    }

    /**
     * Runs on the Service's worker thread, so it only builds nodes that are not yet in a scene;
     * succeeded() attaches them later.
     */
    private void createContent() {
        stCurrentselectedCategory = stAll;
        stCurrentselectedBoard = stAll;
        objContentController.findXandIARfilesAndBoardData(HUtils.localHarmonyPath);
        democontent = new VBox(10);
        democontent.setPadding(new Insets(10, 0, 10, 0));
        democontent.getChildren().add(objBrowserOptions);

        // The table gets a copy of the combined list, so later clear() calls on the table items
        // leave the controller's stored lists intact.
        ObservableList<TableData> data = FXCollections.observableArrayList(objContentController.getAllXandIARfiles());
        tableView = new ProjectsTableView(objContentController);
        addTableData(data);
        democontent.getChildren().add(tableView);
        
    }

    public void createTask() {
        // The overlay goes in first so it shows while call() runs; succeeded() and failed() run on
        // the JavaFX application thread and remove it again.
        stackPaneParent.getChildren().add(createProgressScreen());
        VBox.setVgrow(stackPaneParent, Priority.ALWAYS);
        final Service<Void> service = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        // Any exception thrown here puts the task into the failed state, which
                        // calls failed() below.
                        createContent();
                        return null;
                    }
                    
                    @Override
                    protected void succeeded() {
                        // Combo lists are filled only here, after the scan has populated the
                        // controller's maps.
                        objBrowserOptions.updateCategoryComboLists();
                        stackPaneParent.getChildren().remove(vboxLoadingScreen);
                        stackPaneParent.getChildren().add(democontent);
                        stackPaneParent.requestLayout();
                    }
                    @Override
                    protected void failed() {
                        stackPaneParent.getChildren().remove(vboxLoadingScreen);
                        VBox vbox = new VBox();
                        vbox.setAlignment(Pos.CENTER);
                        Label label_Status = new Label();
                        label_Status.setText("Application browser failed to load! ");
                        label_Status.setTextFill(Color.RED);
                        label_Status.setFont( Font.font( "Tahoma", FontWeight.BOLD, 20 ) );
                        
                        vbox.getChildren().add(label_Status);
                        
                        Hyperlink hyperlinkRetry = NodeUtils.getHyperLinkObject("Retry again");
                        // Retry clears the stored project rows and starts createTask() again
                        // through the controller.
                        hyperlinkRetry.setOnAction(e -> {
                            objContentController.browserRefreshActionPerformed();
                        });
                        vbox.getChildren().add(hyperlinkRetry);
                        stackPaneParent.getChildren().add(vbox);
                    }
                };
            }
        };
        service.start();
    }
    
    private VBox createProgressScreen() {
        vboxLoadingScreen = new VBox(10);
        vboxLoadingScreen.setStyle("-fx-background-color: rgba(159, 159, 159, 0.5)");
        vboxLoadingScreen.setAlignment(Pos.CENTER);
        Label label_Status = new Label();
        label_Status.setText("Loading applications. Please wait...");
        label_Status.setTextFill(Color.GREEN);
        label_Status.setFont( Font.font( "Tahoma", FontWeight.BOLD, 20 ) );
        vboxLoadingScreen.getChildren().addAll(label_Status, new ProgressIndicator());
        return vboxLoadingScreen;
    }
    
    public void clearBrowserObjects(){
        // democontent is null until the first load builds it, hence the check.
        objContentController.lhmfilesdata.clear();
        if(Objects.nonNull(democontent)) {
            democontent.getChildren().clear();
        }
    }
    
    /**
     * Replaces the table's item list with the given one and shows its size as the project count;
     * the overload below appends one row and recounts.
     */
    public void addTableData(ObservableList<TableData> data){
        tableView.setItems(data);
        objBrowserOptions.setProjectCount(data.size());
    }
    
    public void addTableData(TableData data){
        tableView.getItems().add(data);
        objBrowserOptions.setProjectCount(tableView.getItems().size());
    }
}
