/*
 * Shows a progress bar with a bold percentage label stacked on top of it. fnSetComponentStatus
 * shows or hides both and starts the bar indeterminate, and fnSetGlobalProgress then takes a 0–100
 * value for the label and the bar.
 */
package com.microchip.contentmanager.gui;

import javafx.geometry.Insets;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

public class GlobalProgressBar extends StackPane
{   
    private final ProgressBar bar=new ProgressBar();
    private final Text text = new Text();
    private final int DEFAULT_LABEL_PADDING = 3;

    final String WORK_DONE_LABEL_FORMAT = "%.0f";
    
    public GlobalProgressBar()
    {   
       text.setFont(Font.font("Tahoma", FontWeight.BOLD, 14));
       bar.setPadding(new Insets(0,20,0,10));
       bar.setMaxWidth(Double.MAX_VALUE);
       bar.setPrefHeight(15);
       bar.setProgress(0.74);
       HBox.setHgrow(bar, Priority.ALWAYS);
       bar.setMaxWidth(Double.MAX_VALUE);
       getChildren().setAll(bar,text);
    }
    
    public void fnSetComponentStatus(boolean bStatus) 
    {
        bar.setVisible(bStatus);
        text.setVisible(bStatus);

        // Unmanaged nodes leave layout, so a hidden bar takes no space.
        bar.setManaged(bStatus);
        text.setManaged(bStatus);
        
        // Clears any old percentage while the bar is indeterminate.
        text.setText("");
        
        if(bStatus)
        {
          bar.setProgress(ProgressBar.INDETERMINATE_PROGRESS);
          fnSetBarSize();
        }
    }
    
    public void fnSetGlobalProgress(double workdone) 
    {   
        // Rounds up before formatting, so 42.1 shows as "43%".
        text.setText(String.format(WORK_DONE_LABEL_FORMAT, Math.ceil(workdone)) + "%");
        // Scales percent to the bar's 0–1 range, so 42.1 becomes 0.421.
        bar.setProgress(workdone/100);
        fnSetBarSize();   
    }
    
    private void fnSetBarSize() 
    {
        // Keep the bar large enough to fit the label
        bar.setMinHeight(text.getBoundsInLocal().getHeight() + 2 * DEFAULT_LABEL_PADDING);
        // Adds 3 on each side, so a 30-wide label gives a minimum width of 36.
        bar.setMinWidth(text.getBoundsInLocal().getWidth() + 2 * DEFAULT_LABEL_PADDING);
    }
}
