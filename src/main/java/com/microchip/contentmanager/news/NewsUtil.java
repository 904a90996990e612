/*
 * Downloads a markdown news page and turns its headings into News items. The no-argument parseNews
 * chooses the address, readFileContent fetches the text, and the string overload pairs each "#"
 * title line with the "##" date line that directly follows it among the heading lines. Entries
 * whose date or link cannot be built are logged at debug level and skipped.
 */
package com.microchip.contentmanager.news;

import com.microchip.contentmanager.logging.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewsUtil {
    private static final String  NEWS_MD_URL =
            "https://raw.githubusercontent.com/wiki/Microchip-MPLAB-Harmony/Microchip-MPLAB-Harmony.github.io/news.md" ;
    private static final String TITLE_PREFIX = "#";
    private static final String DATE_PREFIX = "##";

    public static List<News> parseNews() throws IOException, URISyntaxException {
        // The system property contentmanager.newsURL, when set, replaces the built-in address.
        return  parseNews(new URL(System.getProperty("contentmanager.newsURL", NEWS_MD_URL)));
    }

    public static List<News> parseNews( URL  url) throws IOException, URISyntaxException {
        return parseNews(readFileContent(url));
    }

    public static String readFileContent(URL url) throws IOException, URISyntaxException {
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        // A browser-like User-Agent header is sent with the request.
        connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
        StringBuilder content = new StringBuilder();
        // The response body is read line by line with the platform default charset.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader((InputStream) connection.getContent()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line).append(System.lineSeparator());
            }
        }
        return content.toString();
    }

    // a title line ("#") followed by a date line ("##") forms one news entry
    public static List<News> parseNews(String fileContent ) {
        List<News> newsList = new ArrayList<>();
        // The text is split on the same platform separator that readFileContent joined lines with.
        Arrays.stream(fileContent.split(System.lineSeparator()))
                .filter(line -> line.startsWith(TITLE_PREFIX))
                .reduce("", (previous,line)->{
                    if( line.startsWith(DATE_PREFIX))  {
                        String title = previous.replaceFirst(TITLE_PREFIX,"").trim();
                        String date = line.replaceFirst(DATE_PREFIX,"").trim();
                        try {
                            newsList.add(new News(title,date));
                        } catch (MalformedURLException|ParseException ex) {
                            // A bad entry is skipped, and the remaining headings are still
                            // processed.
                            Logger.getLogger().debug("News" , "Can't parse news "  + ex.getMessage());
                        }
                    }
                    return line;
                });

        // The result of reduce is discarded, because the list is filled as a side effect.
        return newsList;
    }
}
