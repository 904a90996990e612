/*
 * Tests LatestNewsGUIController against a news file served by StubHost, and against a port that
 * accepts connections but never answers. The feed URL reaches the controller through the
 * contentmanager.newsURL system property, which is set before each controller is built.
 */
package com.microchip.contentmanager.gui.news;

import static com.microchip.contentmanager.FxTestSupport.onFx;
import static com.microchip.contentmanager.FxTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.contentmanager.StubHost;

import java.net.ServerSocket;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LatestNewsGUIControllerTest {

    private static String feed;

    @BeforeAll
    static void startHost() throws Exception {
        // Before any HTTPS use, so this JVM trusts the stand-in's certificate
        feed = StubHost.start().replace("/github", "/files/news.md");
    }

    @Test
    void readsTheFeedNewestFirstWithItsLink() throws Exception {
        System.setProperty("contentmanager.newsURL", feed);
        // A one-element array lets the callback lambda set a flag that the wait below polls.
        boolean[] read = new boolean[1];
        LatestNewsGUIController controller = onFx(() -> new LatestNewsGUIController(() -> read[0] = true));
        waitFor("the news texts", () -> read[0]);
        List<String> texts = onFx(() -> List.copyOf(controller.array_news_text));
        assertEquals(3, texts.size());
        // The first text carries the index [1], the date and the title, so the newest item comes
        // first.
        assertTrue(texts.get(0).startsWith("[1]  [May 20, 2024]  csp v1.1.0 released"), texts.get(0));
        // The link's anchor is derived from the item's title.
        assertEquals("csp-v110-released", controller.lhmNewsTextAndNewsObject.get(texts.get(0)).getUrl().getRef());
    }

    @Test
    void aHostThatDoesNotAnswerLeavesNoUpdates() throws Exception {
        // Port 0 picks a free port; the socket takes connections but never replies, so the
        // controller has to give up on its own.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("contentmanager.newsURL", "https://localhost:" + silent.getLocalPort() + "/news.md");
            long start = System.nanoTime();
            LatestNewsGUIController controller = onFx(() -> new LatestNewsGUIController(() -> { }));
            // The constructor must return within two seconds, measured around it, and leave the
            // single text No Updates.
            assertTrue(System.nanoTime() - start < 2_000_000_000L);
            assertEquals(List.of("No Updates"), onFx(() -> List.copyOf(controller.array_news_text)));
        }
    }
}
