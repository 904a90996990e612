/*
 * Holds the news texts shown by the ticker and rotates through them. The constructor first fills
 * the list with a "No Updates" placeholder. It then reads the feed on a daemon thread and, back on
 * the JavaFX thread, builds up to nine display texts, maps each text to its News item, rebuilds
 * the rotation list and runs the given callback. updateHyperLinkText walks the list with a
 * down-counter, and hyperlinkActionPerformed uses the displayed text as a key to reach the item's
 * URL.
 */
package com.microchip.contentmanager.gui.news;

import com.microchip.contentmanager.gui.tools.HUtils;
import com.microchip.contentmanager.logging.Logger;
import com.microchip.contentmanager.news.News;
import com.microchip.contentmanager.news.NewsUtil;

import java.io.IOException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.control.Hyperlink;
import javafx.scene.text.Text;

public class LatestNewsGUIController {
    
    /**
     * Rotation order: the keys of lhmNewsTextAndNewsObject, or the single placeholder when there
     * are none.
     */
    List <String> array_news_text                                 = new LinkedList<>();
    /**
     * Entries left in the current pass; the next index shown is the list size minus this value.
     */
    public int nCurrentNewsCount                    = 0;
    /**
     * A LinkedHashMap, so keySet returns texts in the order fetchNewsText added them, which is the
     * feed's sorted order.
     */
    HashMap <String,News> lhmNewsTextAndNewsObject  = new LinkedHashMap<>();
    List<News> list_news_object                     = new ArrayList<>();
    
    public LatestNewsGUIController(Runnable newsRead) {
        
        updateNewsTextList();
        // The feed is read off the JavaFX thread, so a host that does not answer leaves "No Updates"
        // without freezing the window; newsRead runs on the JavaFX thread once the texts are built.
        Thread newsReader = new Thread(() -> {
            try {
                // sorted() with no comparator orders items by the natural ordering of News.
                List<News> news              = NewsUtil.parseNews().stream().sorted().collect(Collectors.toList());
                Platform.runLater(() -> {
                    list_news_object         = news;
                    fetchNewsText();
                    // Removes the placeholder before the real texts are added.
                    array_news_text.clear();
                    updateNewsTextList();
                    newsRead.run();
                });
            } catch (IOException | URISyntaxException ex) {
                // On a read failure the list stays empty, so the bar keeps "No Updates".
                Logger.getLogger().error("News", ex);
            }
        });
        // As a daemon thread, a read still in progress does not keep the JVM running at exit.
        newsReader.setDaemon(true);
        newsReader.start();
    }

    public void hyperlinkActionPerformed(String news) {
        // Texts that are not keys, such as "No Updates", do nothing.
        if (lhmNewsTextAndNewsObject.containsKey(news)) {
           HUtils.openWebDirectory(lhmNewsTextAndNewsObject.get(news).getUrl().toString());
        }
    }
    
    public void updateHyperlinkStatus(Hyperlink news, boolean bStatus) {
        news.setVisible(bStatus);
        // False only hides the link; true also advances it to the next text.
        if(bStatus) updateHyperLinkText(news);
    }
    
    
    public void updateHyperLinkText(Hyperlink news) {
        // Starts a new pass when the counter runs out: with three texts the counter goes 3, 2, 1,
        // giving indices 0, 1, 2, then reaches 0 and resets to 3, which shows index 0 again.
        if( nCurrentNewsCount == 0 ) {
            nCurrentNewsCount = array_news_text.size();
        }
        news.setText(array_news_text.get(array_news_text.size()-nCurrentNewsCount));
        nCurrentNewsCount--;
    }
    
    /**
     * Builds the display text for each news item, truncating titles that
     * exceed the available width
     */
    private void fetchNewsText() {
        String szNewsText           = "";
        int nCount                  = 1;
        String szDetails            = "  [View Details]";
        Text text                   = new Text();

        double dExcessWidth         = 0;
        double dTextWidth           = 0;
        double dAvailableWidth      = HUtils.getWindow_Width_Factored() - 350;
        
        SimpleDateFormat formatter  = new SimpleDateFormat("MMMMM dd, yyyy");
        for (News news : list_news_object) {
            // Gives "[n]  [date with full month name]  title"; the number prefix keeps the keys
            // distinct even when two titles are equal.
            szNewsText = "["+nCount+"]  [" + formatter.format(news.getDate()) + "]  " + news.getTitle();

            text.setText(szNewsText);
            dTextWidth     = text.getLayoutBounds().getWidth();
            
            if(dTextWidth > dAvailableWidth) {
                dExcessWidth = dTextWidth - dAvailableWidth;// 350 for label and spaces
                // Cuts characters in proportion to the excess width. For example, a 600px text
                // with 400px available has 200px excess, so a 90-character string loses a third
                // (30 characters) and keeps 60 before ".." is added. Character widths vary, so the
                // result is approximate.
                szNewsText = szNewsText.substring(0, (szNewsText.length() - (int)((dExcessWidth/dTextWidth)*szNewsText.length())));

                szNewsText += "..";
            }

            szNewsText += szDetails;
            lhmNewsTextAndNewsObject.put(szNewsText, news);
            // nCount starts at 1 and the loop stops when it reaches 10, so at most nine items are
            // kept.
            if(++nCount == 10) break;
        }
    }

    private void updateNewsTextList() {
        array_news_text.addAll(lhmNewsTextAndNewsObject.keySet());
        if (array_news_text.size() < 1) {
            array_news_text.add("No Updates");
        } 
        // Resets the counter so the next update starts from the first entry.
        nCurrentNewsCount = array_news_text.size();
    }
}
