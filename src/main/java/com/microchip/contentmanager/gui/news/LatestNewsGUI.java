/*
 * Shows a one-line news bar: a bold "News:" label followed by a hyperlink whose text comes from
 * LatestNewsGUIController and slides in from the right on a repeating animation. The controller is
 * created as a field initializer, before the constructor body runs, so the hyperlink can take its
 * first text from it. Once the feed has been read in the background, the controller calls
 * showNewestNews. Each animation cycle ends by asking the controller for the next text. Hovering
 * over the link pauses the cycle and shows a tooltip until the mouse leaves.
 */
package com.microchip.contentmanager.gui.news;

import com.microchip.contentmanager.gui.tools.HUtils;
import com.microchip.contentmanager.gui.tools.NodeUtils;

import javafx.animation.PauseTransition;
import javafx.animation.SequentialTransition;
import javafx.animation.TranslateTransition;
import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.util.Duration;

public class LatestNewsGUI extends HBox{
    
    Hyperlink news_hyperlink_1;
    /**
     * Passing showNewestNews lets the controller refresh the link as soon as its background read
     * of the feed completes.
     */
    LatestNewsGUIController newsController = new LatestNewsGUIController(this::showNewestNews);
    SequentialTransition animation;
    Tooltip tooltip;
    
    public LatestNewsGUI() {
        setAlignment(Pos.CENTER_LEFT);
        getStyleClass().add("custom-latest-news-border");
        
        tooltip = new Tooltip("Click here to open web link");
        
        news_hyperlink_1            = getHyperLink();
        
        // The animation is built after the hyperlink exists because it moves that node and its
        // finish handler rewrites that node's text.
        animation                   = getFadeTransition(news_hyperlink_1);
        addMouseListeners(news_hyperlink_1,animation);
        Label label             = new Label("News: ");
        label.setStyle("-fx-font-family: 'Lucida Grande',Verdana,Geneva,Lucida,Arial,Helvetica,sans-serif;" +
            "    -fx-font-size: 14px;" +
            "    -fx-text-fill: white;" +
            "    -fx-font-weight: bold;");
        
        // Insets run top, right, bottom, left, so the label gets 10px on its left and 5px before
        // the link.
        HBox.setMargin(label, new Insets(0, 5, 0, 10));
        this.getChildren().addAll(label,news_hyperlink_1);
    }
    
    /**
     * Shows the newest news as soon as the feed has been read; the rotation goes on from it.
     */
    private void showNewestNews() {
        newsController.updateHyperLinkText(news_hyperlink_1);
    }
    
    /**
     * Creates the news hyperlink showing the current news text
     * @return news hyperlink
     */
    private Hyperlink getHyperLink() {
        Hyperlink news_hyperlink = NodeUtils.getHyperLinkObject("");
        // Takes the controller's current text at once; before the feed has been read this is "No
        // Updates".
        newsController.updateHyperLinkText(news_hyperlink);
        news_hyperlink.setStyle("    -fx-font-size: 14px;" +
                                    "    -fx-text-fill: white;" +
                                    "    -fx-font-weight: bold;"+
                                    "-fx-underline: false ;");
        
        news_hyperlink.setBorder(null);
        HBox.setMargin(news_hyperlink, new Insets(0, 10, 0, 5));
        
        news_hyperlink.setOnAction((ActionEvent event) -> {
            // The controller looks up the URL by the exact text shown, so the text must stay as
            // the controller set it.
            newsController.hyperlinkActionPerformed(news_hyperlink.getText());
        });
        return news_hyperlink;
    }
    
    /**
     * Slide-in animation that shows the next news text each cycle
     * @param news_hyperlink
     * @return 
     */
    private SequentialTransition getFadeTransition(Hyperlink news_hyperlink) {
        // One cycle lasts 12 seconds: a 4s slide from the right to x=0, a 4s pause, then 4s
        // translating from 0 to 0, which keeps the text still.
        Duration time = Duration.seconds(4);
        TranslateTransition translate1 = new TranslateTransition(time);
        translate1.setFromX(HUtils.getWindow_Width_Factored());
        translate1.setToX(0);
        PauseTransition pause = new PauseTransition(time); //pause for given duration time
        TranslateTransition translate2 = new TranslateTransition(time);
        translate2.setFromX(0);
        translate2.setToX(0);
        final SequentialTransition animation = new SequentialTransition(news_hyperlink, translate1, pause, translate2);
        // Attaching the finish handler after play is fine because the first cycle only ends 12
        // seconds later.
        animation.play();
        animation.setOnFinished((ActionEvent event) -> {
            newsController.updateHyperLinkText(news_hyperlink); 
            // Later cycles start from the stage's current width, not the factored width used for
            // the first cycle, so the text enters from the right edge even after a resize.
            translate1.setFromX(HUtils.mainStage.getWidth());
            animation.playFromStart();
        });
        return animation;
    }
    
    /**
     * Pause animation and show tooltip when mouse enters the hyperlink,
     * resume animation and hide tooltip when mouse exits
     * @param news_hyperlink
     * @param animation 
     */
    private void addMouseListeners(Hyperlink news_hyperlink, SequentialTransition animation) {
        news_hyperlink.setOnMouseEntered((e)->{
            // Pausing keeps the current offset, so play on exit continues the slide from that
            // point instead of restarting it.
            animation.pause();
            // Placed 10px right of and below the cursor so the tooltip does not sit under the
            // pointer.
            tooltip.show(news_hyperlink, e.getScreenX() + 10, e.getScreenY() + 10);
        });
        
        news_hyperlink.setOnMouseExited((e)-> {
            animation.play();
            tooltip.hide();
        });
    }
    
}
