/*
 * Checks what the application browser table shows after scanning a framework folder built with the
 * BrowserTestSupport helpers. It covers which project folders become rows, the description each
 * row takes from its package docs, how the category combo and the search box filter the rows, how
 * long descriptions are shortened, and that repeated scans give file handles back. rows reads the
 * view and type drives it, and both run on the FX thread through onFx. Rows are keyed by the
 * project path relative to the framework folder.
 */
package com.microchip.contentmanager.applicationbrowser.gui;

import static com.microchip.contentmanager.FxTestSupport.onFx;
import static com.microchip.contentmanager.applicationbrowser.BrowserTestSupport.docs;
import static com.microchip.contentmanager.applicationbrowser.BrowserTestSupport.iarProject;
import static com.microchip.contentmanager.applicationbrowser.BrowserTestSupport.open;
import static com.microchip.contentmanager.applicationbrowser.BrowserTestSupport.xProject;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.contentmanager.applicationbrowser.table.TableData;
import com.sun.management.UnixOperatingSystemMXBean;

import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javafx.collections.ObservableList;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ApplicationbrowserContentControllerTest {

    @TempDir
    Path fw;

    /** Project name to description, as the table shows them. */
    private static Map<String, String> rows(ApplicationbrowserContent browser) throws Exception {
        // Each item is cast to TableData. When two rows share a name the first description is
        // kept, and the TreeMap result compares with Map.of by content, whatever the row order.
        return onFx(() -> ((ObservableList<?>) browser.tableView.getItems()).stream()
                .map(TableData.class::cast).collect(Collectors.toMap(d -> d.projectNameProperty().get(),
                        d -> d.projectDescriptionProperty().get(), (a, b) -> a, TreeMap::new)));
    }

    private static void type(ApplicationbrowserContent browser, String text) throws Exception {
        onFx(() -> {
            // The search field is the search box's first child. The filter is driven by a
            // KEY_RELEASED event fired after the text is set; KeyCode.A only fills the
            // constructor's argument.
            TextField field = (TextField) browser.objBrowserOptions.searchbox.getChildren().get(0);
            field.setText(text);
            field.fireEvent(new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.A, false, false, false, false));
            return null;
        });
    }

    @Test
    void listsTheProjectsOfEachPackageWithCategoryAndDescription() throws Exception {
        xProject(fw, "csp", "uart_echo", "sam");
        iarProject(fw, "csp", "uart_echo", "sam_iar");
        docs(fw, "csp", "uart_echo", "Echoes the UART.");
        xProject(fw, "net", "web", "pic");
        // The mhc project is expected in neither the rows nor the categories below, while csp and
        // net appear in both.
        xProject(fw, "mhc", "tool", "pic");

        ApplicationbrowserContent browser = open(fw);

        // Both the X and the IAR project of uart_echo take uart_echo's description. web has no
        // docs, so its description is empty.
        assertEquals(Map.of("csp/apps/uart_echo/firmware/uart_echo.X", "Echoes the UART.",
                "csp/apps/uart_echo/firmware/uart_echo.IAR", "Echoes the UART.",
                "net/apps/web/firmware/web.X", ""), rows(browser));
        assertEquals("All", onFx(() -> browser.objBrowserOptions.comboCategory.getItems().get(0)));
        // "All" comes first, followed by each package that has listed projects.
        assertEquals(Set.of("All", "csp", "net"), onFx(() -> Set.copyOf(browser.objBrowserOptions.comboCategory.getItems())));
        assertEquals("3", onFx(() -> browser.objBrowserOptions.projectCountValue.getText()));
    }

    @Test
    void categoryAndSearchFilterTheTableAndAnEmptySearchRestoresTheCategory() throws Exception {
        xProject(fw, "csp", "uart_echo", "sam");
        xProject(fw, "csp", "timer_blink", "sam");
        docs(fw, "csp", "uart_echo", "Echoes the UART.", "timer_blink", "Blinks an LED.");
        xProject(fw, "net", "web", "pic");
        ApplicationbrowserContent browser = open(fw);

        onFx(() -> { browser.objBrowserOptions.comboCategory.getSelectionModel().select("csp"); return null; });
        assertEquals(Set.of("csp/apps/uart_echo/firmware/uart_echo.X", "csp/apps/timer_blink/firmware/timer_blink.X"),
                rows(browser).keySet());
        // "LED" matches only timer_blink's description. "uart_" matches only uart_echo's project
        // name, since its description has "UART." in capitals. The search therefore covers names
        // and descriptions within the chosen category.
        type(browser, "LED");
        assertEquals(Set.of("csp/apps/timer_blink/firmware/timer_blink.X"), rows(browser).keySet());
        type(browser, "uart_");
        assertEquals(Set.of("csp/apps/uart_echo/firmware/uart_echo.X"), rows(browser).keySet());
        assertEquals("1", onFx(() -> browser.objBrowserOptions.projectCountValue.getText()));
        // Clearing the search brings back the two csp rows, not the three rows of every category,
        // so the selected category still holds.
        type(browser, "");
        assertEquals(2, rows(browser).size());
        assertEquals("2", onFx(() -> browser.objBrowserOptions.projectCountValue.getText()));
    }

    @Test
    void longDescriptionsAreCutBackToTheirLastFullStop() throws Exception {
        // Each copy of this sentence is 40 characters, so six copies make 240 characters. The
        // 250-character run of words has no full stop.
        String sentence = "This sentence is forty characters long. ";
        String words = "word ".repeat(50);
        xProject(fw, "csp", "stops", "sam");
        xProject(fw, "csp", "nostop", "sam");
        xProject(fw, "csp", "unlinked", "sam");
        docs(fw, "csp", "stops", sentence.repeat(6), "nostop", words);

        Map<String, String> rows = rows(open(fw));

        // The sixth full stop falls at character 239, past the limit. The text is cut after the
        // fifth, at character 199, and trimmed.
        assertEquals(sentence.repeat(5).trim(), rows.get("csp/apps/stops/firmware/stops.X"));
        // With no full stop in reach, the first 200 characters are kept and "..." is added.
        assertEquals(words.substring(0, 200) + "...", rows.get("csp/apps/nostop/firmware/nostop.X"));
        // unlinked has no docs entry, so its description stays empty.
        assertEquals("", rows.get("csp/apps/unlinked/firmware/unlinked.X"));
    }

    @Test
    void aProjectOutsideAFirmwareFolderIsListedWithTheDescriptionOfItsFolder() throws Exception {
        // plain.X sits directly in the app folder, with no firmware folder between them.
        Files.createDirectories(fw.resolve("csp/apps/plain/plain.X"));
        docs(fw, "csp", "plain", "A plain project.");

        assertEquals(Map.of("csp/apps/plain/plain.X", "A plain project."), rows(open(fw)));
    }

    @Test
    void scansLeaveNoDocsIndexOpen() throws Exception {
        xProject(fw, "csp", "uart_echo", "sam");
        docs(fw, "csp", "uart_echo", "Echoes the UART.");
        ApplicationbrowserContent browser = open(fw);
        // This cast works only on a JVM that provides the Unix bean, so the test needs a Unix-like
        // system.
        UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();

        long before = os.getOpenFileDescriptorCount();
        // Leaking one handle per scan would raise the count by about a hundred. The margin of 50
        // allows for other descriptors the JVM opens in the meantime.
        for (int i = 0; i < 100; i++) {
            browser.objContentController.findXandIARfilesAndBoardData(fw.toString());
        }
        assertTrue(os.getOpenFileDescriptorCount() - before < 50);
    }
}
