/*
 * Tests that NewsUtil.parseNews reads each '# title' line followed by a '## yyyy/MM/dd' date line
 * as one News, and that News sorts newest first. The URL anchor comes from the title, lower-cased,
 * with spaces as hyphens and punctuation dropped, e.g. 'Newest item, v3.1' gives newest-item-v31.
 */
package com.microchip.contentmanager.news;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class NewsUtilTest {

    @Test
    void parsesTitleAndDatePairsAndSortsNewestFirst() {
        String feed = String.join(System.lineSeparator(),
                "# Older item", "## 2023/02/01", "Some text.", "",
                "# Newest item, v3.1", "## 2024/06/30", "",
                "# Middle item", "## 2023/11/12");
        List<News> news = NewsUtil.parseNews(feed).stream().sorted().collect(Collectors.toList());
        assertEquals(List.of("Newest item, v3.1", "Middle item", "Older item"),
                news.stream().map(News::getTitle).collect(Collectors.toList()));
        assertEquals("newest-item-v31", news.get(0).getUrl().getRef());
    }
}
