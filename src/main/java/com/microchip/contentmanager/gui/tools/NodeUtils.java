/*
 * Factories for small styled JavaFX nodes and for stage setup, plus enums that map the settings
 * menus' display text back to constants. Each factory creates a new node, applies fixed fonts or
 * styles and returns it, so callers can restyle it freely. The enum lookups match display text
 * exactly, including case, and return null when nothing matches.
 */
package com.microchip.contentmanager.gui.tools;

import javafx.scene.AccessibleRole;
import javafx.scene.Scene;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.StrokeType;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class NodeUtils {
    public static Circle getCircleObject(String szColor, int nRadius){
        Circle circle       = new Circle();
        // Color.valueOf accepts CSS color names and hex strings; anything else throws
        // IllegalArgumentException.
        circle.setFill(Color.valueOf(szColor));
        circle.setRadius(nRadius);
        // INSIDE keeps any stroke within the radius, so the drawn size stays nRadius.
        circle.setStrokeType(StrokeType.INSIDE);
        return circle;
    }
    
    public static Hyperlink getHyperLinkObject(String szText){
        Hyperlink hyperlink = new Hyperlink();
        // Accessibility tools report the link as a button.
        hyperlink.setAccessibleRole(AccessibleRole.BUTTON);
        hyperlink.setStyle("-fx-background-color: white;");
        hyperlink.setText(szText);
        hyperlink.setFont(new Font("Tahoma", 14));
        return hyperlink;
    }
    
    public static CheckBox getCheckBoxObject(String szText){
        CheckBox checkbox   = new CheckBox(szText);
        checkbox.setStyle("-fx-background-color: white;");
        checkbox.setFont(new Font("Tahoma", 14));
        return checkbox;
    } 
    
    public static Region getEmptyResizableRegion_HGrow(){
        Region region       = new Region();
        HBox.setHgrow(region, Priority.ALWAYS);
        return region;
    }
    
    
    public static Stage getDialogProperties(Stage dialog, Stage parent, Scene scene, String title) {
        dialog.setScene(scene);
        dialog.setTitle(title);
        dialog.setScene(scene);
        // initStyle, initModality and initOwner throw IllegalStateException once the stage has
        // been shown, so the dialog passed in must not have been shown yet.
        dialog.initStyle(StageStyle.UTILITY);
        // While the dialog is open, it blocks input to every other window of the application.
        dialog.initModality(Modality.APPLICATION_MODAL);
        dialog.initOwner(parent);
        dialog.centerOnScreen();
        dialog.setResizable(false);
        
        return dialog;
    }
    
    public static void setScene_Custom(Scene scene, Stage stage, double dWidth, double dHeight){
        stage.setScene(scene);
        stage.setWidth(dWidth);
        stage.setHeight(dHeight);
        // Centering comes after the size change so it uses the new width and height.
        stage.centerOnScreen();
    }
    
    public enum LocalSettingsMenuItems {
        CLEAN_PACKAGE("Clean Package"), DELETE_PACKAGE("Delete Package"), OPEN_LOCAL_PACKAGE_DIRECTORY("Open Local Package Directory");
       /**
        * The text shown in the menu; getLocalSettingsMenu compares against it.
        */
       String name;
        private LocalSettingsMenuItems(String st) {
            name = st;
        }
        public String getName() {
            return name;
        }
    }
    
    public static LocalSettingsMenuItems getLocalSettingsMenu(String text){
        LocalSettingsMenuItems[] objMenus = LocalSettingsMenuItems.values();
        for (LocalSettingsMenuItems objMenu : objMenus) {
            // Needs an exact match on the display text; with no match the method returns null, so
            // callers must check for it.
            if(objMenu.getName().equals(text)) return objMenu;
        }
        return null;
    }
    
    public enum SettingsMenuItems {
        REFRESH_CONTENT_MANAGER("Refresh Content Manager"), OPEN_LCOAL_HARMONY_DIRECTORY("Open Framework Path"), CHANGE_LOCAL_HARMONY_DIRECTORY("Change Framework Path"), DIFF_TOOL_CONFIGURATION("Diff Tool Configuration");
       String name;
        private SettingsMenuItems(String st) {
            name = st;
        }
        public String getName() {
            return name;
        }
    }
    
    /**
     * Returns the matching constant itself, or null when no display text equals text.
     */
    public static SettingsMenuItems getSettingsMenuItemsIndex(String text){
        SettingsMenuItems[] objMenus = SettingsMenuItems.values();
        for (SettingsMenuItems objMenu : objMenus) {
            if(objMenu.getName().equals(text)) return objMenu;
        }
        return null;
    }    
    
    /**
     * Makes the cells of the column wrap their text to the column width
     * @param tableColumn 
     */
    public static void setAutoRowWrapText (TableColumn tableColumn){
        tableColumn.setCellFactory(tc -> {
            // A plain TableCell whose graphic is a Text node; the node's text follows the cell's
            // item.
            TableCell<String,String> cell = new TableCell<>();
            Text text = new Text();
            cell.setStyle("-fx-background-color: transparent;");
            cell.setGraphic(text);
            // Bound to the column width, so resizing the column rewraps the text.
            text.wrappingWidthProperty().bind(tableColumn.widthProperty());
            text.textProperty().bind(cell.itemProperty());
            return cell ;
        });    
    }
}
