/*
 * Reads the board list file at bsp/boards/module.xml below the given root and turns it into an
 * ordered map from display board name to a list holding that board's config attribute. A missing
 * or unparsable file yields an empty map. getBoardData drops the document after one call, so later
 * calls also return an empty map.
 */
package com.microchip.contentmanager.applicationbrowser.xmlreading;

import com.microchip.contentmanager.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ReadModuleXML {

    Document doc = null;
    DocumentBuilder db = null;

    public ReadModuleXML(String stHarmonyPath) {
        // When the file is absent, doc stays null and getBoardData returns an empty map.
        File file = Paths.get(stHarmonyPath, "bsp", "boards", "module.xml").toFile();
        if (!file.exists()) {
            return;
        }
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // do not resolve external entities or DTDs
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            db = dbf.newDocumentBuilder();
            doc = db.parse(file);
            doc.getDocumentElement().normalize();
        } catch (ParserConfigurationException | SAXException | IOException ex) {
            Logger.getLogger().error("GUI",ex);
        }
    }

    public LinkedHashMap<String, ArrayList<String>> getBoardData() {
        String stBoardName = "";
        Node currentItem;
        LinkedHashMap<String, ArrayList<String>> lhmdata = new LinkedHashMap<>();

        if (doc == null) {
            return lhmdata;
        }
        NodeList nodes = doc.getElementsByTagName("Board");

        for (int i = 0; i < nodes.getLength(); i++) {
            currentItem = nodes.item(i);

            // Each list holds exactly one element, the board's config value.
            ArrayList<String> boardvalue = new ArrayList<>();
            boardvalue.add(currentItem.getAttributes().getNamedItem("config").getNodeValue());

            stBoardName = currentItem.getAttributes().getNamedItem("name").getNodeValue();
            // Underscores become spaces for display, e.g. "my_board_x" becomes "my board x"; names
            // that match after this, such as "a_b" and "a b", share one key, so the later config
            // overwrites the earlier one while the entry keeps its first position.
            stBoardName = stBoardName.replaceAll("_", " ");
            lhmdata.put(stBoardName, boardvalue);

        }
        clearXMLObject();
        return lhmdata;
    }
    
    private void clearXMLObject() {
        doc = null;
        db = null;
    }

}
