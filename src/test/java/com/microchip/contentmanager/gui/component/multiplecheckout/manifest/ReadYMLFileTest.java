/*
 * Tests ReadYMLFile and HUtils.validateVersion together. ReadYMLFile turns a manifest's modules
 * list into a name-to-version map, and validateVersion turns a manifest version into a tag name.
 * The last test opens the manifest dialog on an empty file through
 * MultipleCheckoutTest.pickManifest.
 */
package com.microchip.contentmanager.gui.component.multiplecheckout.manifest;

import static com.microchip.contentmanager.FxTestSupport.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.contentmanager.gui.component.multiplecheckout.MultipleCheckoutTest;
import com.microchip.contentmanager.gui.tools.HUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReadYMLFileTest {

    @TempDir
    Path dir;

    @Test
    void readsNameAndVersionOfEachModule() throws Exception {
        // The title key is ignored, and bsp has no version line, so the expected map leaves it
        // out.
        Path yml = Files.writeString(dir.resolve("m.yml"), "title: project\nmodules:\n  - name: core\n    version: \"3.0\"\n"
                + "  - name: csp\n    version: v1.1.0\n  - name: bsp\n");
        assertEquals(Map.of("core", "3.0", "csp", "v1.1.0"), new ReadYMLFile(yml.toString()).getDependenciesList());
        // A short version is padded to three parts and given a v, so "3.0" becomes "v3.0.0"; a
        // version that already starts with v is kept.
        assertEquals("v3.0.0", HUtils.validateVersion("3.0"));
        assertEquals("v1.1.0", HUtils.validateVersion("1.1.0"));
        assertEquals("v1.1.0", HUtils.validateVersion("v1.1.0"));
    }

    @Test
    void anUnquotedNumberVersionIsReadAsText() throws Exception {
        // YAML reads an unquoted 3.0 as a number, yet the map must still hold the text "3.0", as
        // for the quoted form.
        Path yml = Files.writeString(dir.resolve("n.yml"), "modules:\n  - name: core\n    version: 3.0\n  - name: csp\n    version: v1.1.0\n");
        assertEquals(Map.of("core", "3.0", "csp", "v1.1.0"), new ReadYMLFile(yml.toString()).getDependenciesList());
    }

    @Test
    void anEmptyUnparseableOrMissingFileReadsAsNoModules() throws Exception {
        // Three inputs: empty text, broken YAML, and null, meaning no file is written at all.
        for (String content : new String[]{"", "modules: [ {name: csp, version:\n  :: x\n", null}) {
            // Each case gets its own file name: the text's length, or -missing for null.
            Path yml = dir.resolve("m" + (content == null ? "-missing" : content.length()) + ".yml");
            if (content != null) {
                Files.writeString(yml, content);
            }
            assertTrue(new ReadYMLFile(yml.toString()).getDependenciesList().isEmpty(), String.valueOf(content));
        }
    }

    @Test
    void anEmptyManifestShowsTheMessageAndLeavesOkDisabled() throws Exception {
        Path yml = Files.writeString(dir.resolve("empty.yml"), "");
        Parent dialog = onFx(() -> MultipleCheckoutTest.pickManifest(new LoadManifestDialogController(), new LoadManifest(null), yml));
        assertTrue(onFx(() -> ((TableView<?>) dialog.lookup("#my-table")).getItems().isEmpty()));
        // With no modules, the table is empty and its placeholder label gives the
        // already-synchronized message.
        assertTrue(onFx(() -> ((Label) ((TableView<?>) dialog.lookup("#my-table")).getPlaceholder()).getText())
                .startsWith("Framework content is already synchronized"));
        assertTrue(onFx(() -> dialog.lookup("#okButton").isDisabled()));
    }
}
