/*
 * Parses one project configuration XML file in the constructor, then copies the project's
 * dependency files and its configuration folder from a source location to a destination. One copy
 * method reads itemPath and conf elements; the other reads name and state elements. Both resolve
 * each path under HUtils.removeLastToken of the source and destination paths and end by dropping
 * the parsed document. Each instance therefore serves a single copy call, and a parse failure is
 * only logged and leaves the document null.
 */
package com.microchip.contentmanager.applicationbrowser.xmlreading;

import com.microchip.contentmanager.gui.tools.CustomAlert;
import com.microchip.contentmanager.gui.tools.HUtils;
import com.microchip.contentmanager.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ReadConfigurationXML {

    /**
     * Set once by the constructor and cleared after either copy method runs.
     */
    Document doc = null;
    DocumentBuilder db = null;

    public ReadConfigurationXML(File file) {
        createXMLobject(file);
    }

    private void createXMLobject(File file) {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // do not resolve external entities or DTDs
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            db = dbf.newDocumentBuilder();
            // On a parse error doc stays null, so the copy methods have no document to read.
            doc = db.parse(file);
            doc.getDocumentElement().normalize();
        } catch (ParserConfigurationException | SAXException | IOException ex) {
            Logger.getLogger().error("GUI", ex);
        }
    }

/**** reading xml for X project ***/
    public void copyDependencyFilesXProject(String stSourcepath, String stDestinationPath) {
        try {
            String stFilePath = "";
            NodeList nodes = doc.getElementsByTagName("itemPath");

            for (int i = 0; i < nodes.getLength(); i++) {
                // Every ".." is removed from the item path, e.g. "../src/app.c" becomes
                // "/src/app.c", which is then joined under the source and destination parents.
                stFilePath = removeDots(nodes.item(i).getTextContent());
                copy(stSourcepath, stDestinationPath, stFilePath);
            }

            //copy configuration folder separately
            copyConfigFolderSeparately(stSourcepath, stDestinationPath, getConfigFolderNameXProject());
        } catch (DOMException e) {
            Logger.getLogger().error("GUI",e);
            CustomAlert.getInstance().showError("Copy fialed. Please select new destination path.");
        }
        // Runs after success and after a caught DOMException alike, so the instance cannot serve a
        // second copy.
        clearXMLObject();
    }

    private void copyConfigFolderSeparately(String stSourcepath, String stDestinationPath, String configFolderName) {
        // Both sides resolve to parent, projectConfigGenericPath, configFolderName; Paths.get
        // skips an empty folder name, so when none was found the whole generic configuration
        // folder is copied.
        File fileSource = Paths.get(HUtils.removeLastToken(stSourcepath), HUtils.projectConfigGenericPath, configFolderName).toFile();
        File fileDestn = Paths.get(HUtils.removeLastToken(stDestinationPath), HUtils.projectConfigGenericPath, configFolderName).toFile();
        HUtils.copyFolder(fileSource, fileDestn);
    }

    private String getConfigFolderNameXProject() {
        Node currentItem;
        String configFolderName = "";
        try {
            NodeList nodes = doc.getElementsByTagName("conf");

            // only the first configuration is used
            if (nodes.getLength() > 0) {
                currentItem = nodes.item(0);
                // Takes the name attribute of the first conf element; with no conf element the
                // result stays "".
                configFolderName = currentItem.getAttributes().getNamedItem("name").getNodeValue();
            }
        } catch (DOMException e) {
            Logger.getLogger().error("GUI", e);
        }
        return configFolderName;
    }

    private String removeDots(String stValue) {
        stValue = stValue.replace("..", "");
        return stValue;
    }
/**** end reading xml for X project ***/

    /**** reading xml for iar project ***/
    public void copyDependencyFilesIARProject(String stSourcepath, String stDestinationPath) {
        try {
            String stFilePath = "";
            NodeList nodes = doc.getElementsByTagName("name");

            for (int i = 0; i < nodes.getLength(); i++) {
                stFilePath = nodes.item(i).getTextContent();
                // Only names under the project's src folder are copied; e.g.
                // "$PROJ_DIR$\..\src\app.c" loses the "$PROJ_DIR$\.." prefix and its backslashes
                // become File.separator, giving "/src/app.c" on Unix-like systems.
                if (stFilePath.startsWith("$PROJ_DIR$\\..\\src")) {
                    stFilePath = stFilePath.replace("$PROJ_DIR$\\..", "").replace("\\", File.separator);
                    copy(stSourcepath, stDestinationPath, stFilePath);
                }
            }
            //copy configuration folder separately
            copyConfigFolderSeparately(stSourcepath, stDestinationPath, getConfigFolderNameIARProject());
        } catch (DOMException e) {
            Logger.getLogger().error("GUI",e);
            CustomAlert.getInstance().showError("Copy fialed. Please select new destination path.");
        }
        clearXMLObject();
    }

    /**
     * Returns the last token of the first state text containing projectConfigGenericPath, or ""
     * when no state matches.
     */
    private String getConfigFolderNameIARProject() {
        String configFolderName = "";
        try {
            NodeList nodes = doc.getElementsByTagName("state");

            for (int i = 0; i < nodes.getLength(); i++) {
                // Backslashes become File.separator before the contains check and before
                // HUtils.getLastToken takes the last part.
                String state = nodes.item(i).getTextContent().replace("\\", File.separator);
                if (state.contains(HUtils.projectConfigGenericPath)) {
                    configFolderName = HUtils.getLastToken(state);
                    break;
                }
            }
        } catch (DOMException e) {
            Logger.getLogger().error("GUI", e);
        }
        return configFolderName;
    }
/**** finish reading xml for iar project ***/

    private void copy(String stSourcepath, String stDestinationPath, String copyFile) {

        File sourcePath = Paths.get(HUtils.removeLastToken(stSourcepath), copyFile).toFile();
        // Missing source entries are skipped without an error, so item paths that are absent on
        // disk are ignored.
        if (!sourcePath.exists()) {
            return;
        }
        File destinationPath = Paths.get(HUtils.removeLastToken(stDestinationPath), copyFile).toFile();
        // The destination path itself is created as a directory when absent, and HUtils.copyFolder
        // then copies into it.
        if (!destinationPath.exists()) {
            destinationPath.mkdirs();
        }
        HUtils.copyFolder(sourcePath, destinationPath);
    }

    private void clearXMLObject() {
        doc = null;
        db = null;
    }
}
