/*
 * Holds one news item: its title, its date and a link into the news wiki page. The two-string
 * constructor parses the date text and builds the link anchor from the title, either of which can
 * throw. compareTo orders items by date, newest first.
 */
package com.microchip.contentmanager.news;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final  class News implements Comparable<News>{

    private static final String BASE_URL =
            "https://github.com/Microchip-MPLAB-Harmony/Microchip-MPLAB-Harmony.github.io/wiki/news";
    private final String title;

    private final Date date;
    private final URL url;

    public News(String title, Date date, URL url) {
        this.title = title;
        this.date = date;
        this.url = url;
    }

    public News(String title, String date) throws ParseException, MalformedURLException {
        this.title = title;
        this.date= parseDate(date);
        url = formURLfromTitle(title);
    }

    public String getTitle() {
        return title;
    }

    public Date getDate() {
        return date;
    }

    public URL getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "News{" +
                "title=" + title +
                ", date=" + date +
                ", url=" + url +
                '}';
    }

    public  URL formURLfromTitle(String title) throws MalformedURLException {
        // The anchor is formed by turning spaces into dashes, then removing commas, lowercasing
        // and removing dots: "Harmony 3.1, Released." gives "Harmony-3.1,-Released.", then
        // "harmony-3.1-released.", then "#harmony-31-released".
        return new URL(BASE_URL+"#" + title.replaceAll(" "  ,"-").replaceAll(",","").toLowerCase().replaceAll("\\."  ,""));
    }

    /**
     * Parses a date in the form yyyy/MM/dd.
     */
    public   Date parseDate (String dateText ) throws ParseException {
        final String OLD_FORMAT = "yyyy/MM/dd";
        // A new formatter is made on each call, so no formatter state is shared between threads.
        SimpleDateFormat formatter = new SimpleDateFormat(OLD_FORMAT);
        // Parsing starts at the beginning of the text and throws ParseException if the text does
        // not match the pattern.
        return formatter.parse(dateText);
    }

    // newest news first
    @Override
    public int compareTo(News other) {
        // The arguments are reversed, so an item with a later date compares as smaller and sorts
        // first.
        return other.date.compareTo(this.date);
    }
}
