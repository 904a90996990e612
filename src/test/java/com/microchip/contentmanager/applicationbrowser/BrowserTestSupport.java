/*
 * Builds example framework folders for application browser tests: MPLAB X style projects with
 * configurations.xml, IAR projects with an .ewp file, and docs pages. open sets the shared HUtils
 * fields, puts the browser's content in a new main stage and waits until its category combo holds
 * a value.
 */
package com.microchip.contentmanager.applicationbrowser;

import static com.microchip.contentmanager.FxTestSupport.onFx;
import static com.microchip.contentmanager.FxTestSupport.waitFor;

import com.microchip.contentmanager.applicationbrowser.gui.ApplicationbrowserContent;
import com.microchip.contentmanager.gui.tools.HUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javafx.scene.Scene;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

/**
 * Writes example projects in the layout the application browser reads and opens the browser on
 * them.
 */
public final class BrowserTestSupport {

    private BrowserTestSupport() {
    }

    /** fw/pkg/apps/app/firmware/app.X naming ../src/main.c and one src/config folder per conf. */
    public static void xProject(Path fw, String pkg, String app, String... confs) throws IOException {
        // Each project helper writes under fw/pkg/apps/app/firmware, so one pkg may hold several
        // apps.
        Path firmware = fw.resolve(pkg + "/apps/" + app + "/firmware");
        write(firmware.resolve("src/main.c"), "int main(void) { return 0; }");
        // unlisted.c exists on disk but is named in no project file.
        write(firmware.resolve("src/unlisted.c"), "");
        StringBuilder xml = new StringBuilder("<configurationDescriptor><logicalFolder>"
                + "<itemPath>../src/main.c</itemPath></logicalFolder><confs>");
        for (String conf : confs) {
            write(firmware.resolve("src/config/" + conf + "/initialization.c"), "");
            // Each conf gets both a src/config/conf folder and a conf entry. With no confs, the
            // confs element stays empty.
            xml.append("<conf name=\"").append(conf).append("\"/>");
        }
        write(firmware.resolve(app + ".X/nbproject/configurations.xml"), xml + "</confs></configurationDescriptor>");
    }

    /** fw/pkg/apps/app/firmware/app.IAR with an .ewp naming src\iar_main.c, whose state names src\config\conf. */
    public static void iarProject(Path fw, String pkg, String app, String conf) throws IOException {
        Path firmware = fw.resolve(pkg + "/apps/" + app + "/firmware");
        write(firmware.resolve("src/iar_main.c"), "");
        write(firmware.resolve("src/config/" + conf + "/initialization.c"), "");
        // Paths use backslashes and the $PROJ_DIR$ prefix relative to the .IAR folder, so ..\src
        // resolves to firmware/src.
        write(firmware.resolve(app + ".IAR/" + app + ".ewp"), "<project><file><name>$PROJ_DIR$\\..\\src\\iar_main.c</name></file>"
                + "<state>$PROJ_DIR$\\..\\src\\config\\" + conf + "</state></project>");
    }

    /** fw/pkg/docs/idx.html linking each app to a page whose PageContent holds its text. */
    public static void docs(Path fw, String pkg, String... appsAndTexts) throws IOException {
        StringBuilder idx = new StringBuilder("<html><body>\n");
        // Arguments come in pairs, app name then text, and an odd count makes appsAndTexts[i + 1]
        // throw. Page names are "10" plus the index i, so three pairs give 100.html, 102.html and
        // 104.html.
        for (int i = 0; i < appsAndTexts.length; i += 2) {
            idx.append("<a href=\"10").append(i).append(".html\">").append(appsAndTexts[i]).append("</a>\n");
            // Each page wraps its text in a div with id PageContent, followed by a Topics heading.
            write(fw.resolve(pkg + "/docs/10" + i + ".html"), "<html><body>\n<div id=\"PageContent\">\n<p>"
                    + appsAndTexts[i + 1] + "</p>\n</div>\n<h2>Topics</h2>\n</body></html>\n");
        }
        write(fw.resolve(pkg + "/docs/idx.html"), idx + "</body></html>\n");
    }

    private static void write(Path file, String text) throws IOException {
        // Parent folders are created first, so nested paths need no setup.
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    /** Opens the browser on the framework folder fw in a main stage and waits for its table. */
    public static ApplicationbrowserContent open(Path fw) throws Exception {
        ApplicationbrowserContent browser = onFx(() -> {
            // These static fields are shared, so each open call overwrites the path and main stage
            // set by earlier calls.
            HUtils.localHarmonyPath = fw.toString();
            HUtils.mainStage = new Stage();
            HUtils.mainStage.setScene(new Scene(new StackPane(), 900, 600));
            ApplicationbrowserContent content = new ApplicationbrowserContent();
            ((StackPane) HUtils.mainStage.getScene().getRoot()).getChildren().add(content.getContent());
            HUtils.mainStage.show();
            return content;
        });
        // The table counts as ready once the category combo holds a value, which waitFor polls for
        // up to about a minute.
        waitFor("the project table", () -> browser.objBrowserOptions.comboCategory.getValue() != null);
        return browser;
    }
}
