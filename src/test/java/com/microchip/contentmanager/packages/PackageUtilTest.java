/*
 * Tests PackageUtil.main, which reads package.xml from the user's home folder and prints its
 * model. A sample with one versioned and one unversioned dependency is written there, and
 * System.out is swapped for a buffer to catch the printed line; finally restores the stream and
 * deletes the file. The second call then runs without the file and must throw
 * IllegalArgumentException naming its absolute path.
 */
package com.microchip.contentmanager.packages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class PackageUtilTest {

    @Test
    void mainPrintsTheModelOfPackageXmlInHomeOrTellsItIsMissing() throws Exception {
        Path packageXML = Paths.get(System.getProperty("user.home"), "package.xml");
        // Creates the home folder first in case it does not exist yet, so the write cannot fail on
        // a missing parent.
        Files.createDirectories(packageXML.getParent());
        Files.writeString(packageXML, "<Package name=\"dev_packs\">\n  <Dependencies>\n"
                + "    <Dependency name=\"csp\" version=\"v1.0.0\"/>\n    <Dependency name=\"core\"/>\n"
                + "  </Dependencies>\n</Package>\n");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(printed, true));
            PackageUtil.main(new String[0]);
        } finally {
            System.setOut(out);
            Files.delete(packageXML);
        }
        // The dependency without a version prints as core- with nothing after the hyphen.
        assertEquals("OUTPUT : Package{name=dev_packs, required=false, dependencies="
                + "[Dependencies{dependencies=[csp-v1.0.0, core-]}]}", printed.toString().trim());

        IllegalArgumentException missing = assertThrows(IllegalArgumentException.class, () -> PackageUtil.main(new String[0]));
        assertTrue(missing.getMessage().contains("File not found " + packageXML.toAbsolutePath()), missing.getMessage());
    }
}
