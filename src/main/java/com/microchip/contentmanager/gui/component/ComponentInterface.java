/*
 * Defines the contract for a fixed-height JavaFX row that shows a repository with a selection
 * checkbox, web link, dependency list and progress indicator, and supplies default builders for
 * its widgets. Implementers supply the state accessors: checkbox and progress status, repository
 * name, dependencies and package type. The default methods create Tahoma-styled labels, buttons,
 * image views and spacer regions, sized against the shared 65-pixel row height. Most sizing goes
 * through setComponentPrefAndMin_WH, so preferred and minimum sizes match and a layout cannot
 * shrink those nodes below the requested size.
 */
package com.microchip.contentmanager.gui.component;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;

public interface ComponentInterface {
    static final double COMPONENT_HEIGHT = 65.0;
    /**
     * The indicator is 60 pixels (65 minus 5), leaving a small margin inside the row.
     */
    static final double PROGRESS_INDICATOR_HEIGHT = COMPONENT_HEIGHT - 5.0;
    
    int SETTINGS_AND_WEBICONWIDTH = 25;
    double BUTTON_HEIGHT = 45;
    double BUTTON_WIDTH = 100;
        
    public void fnSetShowProgressIndicatorStatus(boolean bShowProgressIndicator);

    public void fnSetCheckBoxStatus(boolean bStatus);
    
    public boolean fnGetCheckBoxStatus();
    
    public void fnSetChildrenStatus(boolean bPositiveStatus);
    
    public Label fnGetLabelWebLink();
    
    public void fnSetRepoNameRegionWidth(double width);
    
    public double fnGetRepoNameRegionWidth();
    
    public String fnGetRepoName();
    
    public String[] fnGetDependencyNameList();

    public String[] fnGetDependencyNameAndVersionList();
    
    public String fnGetPackageType();
    
    public boolean IsProgressIndicatorVisible();
    
    default Region fngetEmptyRegion(int nWidth){
        Region region = new Region();
        // Max, preferred and minimum sizes are all nWidth by COMPONENT_HEIGHT, so the layout can
        // neither grow nor shrink this spacer.
        region.setMaxSize(nWidth, COMPONENT_HEIGHT);
        setComponentPrefAndMin_WH(region, nWidth, COMPONENT_HEIGHT);
        return region;
    }
    
     default Region fngetEmptyRegion_FixedWidth(int nWidth){
        Region region = new Region();
        // A freshly created Region has not been laid out, so getHeight() returns 0 here; the width
        // is fixed while the height is pinned to that value.
        region.setMaxSize(nWidth, region.getHeight());
        setComponentPrefAndMin_WH(region, nWidth, region.getHeight());
        return region;
    }
    
    default CheckBox fnGet_CheckBox(){
        CheckBox checkBox_select = new CheckBox();
        checkBox_select.setFont(new Font("Tahoma", 12));
        return checkBox_select;
    }
    
    default Label fnGet_WebLink(String szIconName, double nWidth, double nHeight){
        Label label_Web_Link = new Label();
        label_Web_Link.setTooltip(new Tooltip("Click to Open Package Web Link"));
        label_Web_Link.setCursor(Cursor.HAND);
        label_Web_Link.setGraphic(fngetImageView(szIconName, nWidth, nHeight));
        return label_Web_Link;
    }
    
    default VBox fnGet_DependencyVbox(HBox dependencyHBox, Label label_dependency, String[] szDependencyList){
        VBox vbox_local = new VBox(5.0);
        vbox_local.setPadding(new Insets(7, 0,0,0));
        Label label_heading = new Label("Dependencies");
        label_heading.setFont(new Font("Tahoma", 15));
        // The label's text and tooltip are filled before its font is set.
        updateDependencyLablelWithText(label_dependency, szDependencyList);
        label_dependency.setFont(new Font("Tahoma", 13));
        
        // The heading is appended to the caller's HBox, so any nodes the caller already placed
        // there stay beside it, and that HBox sits above the dependency label.
        dependencyHBox.getChildren().add(label_heading);        
        vbox_local.getChildren().addAll(dependencyHBox, label_dependency);
        
        return vbox_local;
    }
    
    default void updateDependencyLablelWithText(Label label_dependency, String[] szDependencyList){
        String szList = "";
        // Joins the entries with ", " and no trailing separator, so {"a", "b"} gives "a, b". An
        // empty array leaves the string empty.
        for(int i=0; i<szDependencyList.length; i++){
            szList += szDependencyList[i];
            if(i != szDependencyList.length-1){
                szList += ", ";
            }
        }
        
        //Add '--'
        if(szList.equals("")){
            // An empty list therefore shows "--" instead of a blank label.
            szList = "--";
        }
        
        label_dependency.setText(szList);
        // The tooltip repeats the full joined text shown by the wrapped label.
        label_dependency.setTooltip(new Tooltip(szList));
        label_dependency.setWrapText(true);
    }
    
    default Label fngetLabel(String szText, int nSize){
        Label label = new Label();
        label.setFont(new Font("Tahoma", nSize));
        label.setText(szText);
        return label;
    }
    
    default Button fngetButton(double nWidth, double nHeight){
        Button button = new Button();
        // Underscores in the button text are shown literally instead of marking a keyboard
        // mnemonic.
        button.setMnemonicParsing(false);
        setComponentPrefAndMin_WH(button, nWidth, nHeight);
        return button;
    }
    
    default void setComponentPrefAndMin_WH(Region region, double nWidth, double nHeight){
        region.setPrefSize(nWidth, nHeight);
        region.setMinSize(nWidth, nHeight);
    }
    
    default ImageView fngetImageView(String szImage, double nwidth, double nheight){
        ImageView imageView = new ImageView();
        imageView.setFitHeight(nheight);
        imageView.setFitWidth(nwidth);
        imageView.setPickOnBounds(true);
        // With the ratio preserved, the image is scaled to fit inside both the width and height
        // bounds rather than being stretched to them.
        imageView.setPreserveRatio(true);
        // The path is resolved relative to the implementing class's package unless it starts with
        // "/". A missing resource makes getResource return null, so toExternalForm throws
        // NullPointerException.
        imageView.setImage(new Image(this.getClass().getResource(szImage).toExternalForm()));
        
        return imageView;
    }
    
    default VBox getConfiguredProgressIndicatorVbox(ProgressIndicator progressIndicator){
        // The indicator is forced to a 60 by 60 square (pref, min and max) and centred in its own
        // VBox.
        setComponentPrefAndMin_WH(progressIndicator, PROGRESS_INDICATOR_HEIGHT, PROGRESS_INDICATOR_HEIGHT);
        progressIndicator.setMaxSize(PROGRESS_INDICATOR_HEIGHT, PROGRESS_INDICATOR_HEIGHT);
        VBox vbox = new VBox();
        vbox.setAlignment(Pos.CENTER);
        vbox.getChildren().add(progressIndicator);
        return vbox;
    }
}
