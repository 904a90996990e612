/*
 * Parses a kit project XML file and takes the board name from a UniqueComponent marked as board
 * support. A missing file or a parse failure leaves the document null, and getBoardName then
 * returns "". getBoardName also drops the document, so a second call on the same instance returns
 * "".
 */
package com.microchip.contentmanager.applicationbrowser.xmlreading;

import com.microchip.contentmanager.logging.Logger;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ReadKitXML {

    Document doc = null;
    DocumentBuilder db = null;

    public ReadKitXML(File fileProjectXML) {
        // A missing file leaves doc null without logging anything.
        if (!fileProjectXML.exists()) {
            return;
        }
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // do not resolve external entities or DTDs
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            db = dbf.newDocumentBuilder();
            doc = db.parse(fileProjectXML);
            doc.getDocumentElement().normalize();
        } catch (ParserConfigurationException | SAXException | IOException ex) {
            Logger.getLogger().error("GUI",ex);
        }
    }

    public String getBoardName() {
        String stBoardName = "", bspStatus = "";
        Node currentItem;

        if (doc == null) {
            return stBoardName;
        }

        NodeList nodes = doc.getElementsByTagName("UniqueComponent");

        for (int i = 0; i < nodes.getLength(); i++) {
            currentItem = nodes.item(i);
            if (currentItem != null) {
                bspStatus = currentItem.getAttributes().getNamedItem("bsp").getNodeValue();
                if (bspStatus.equalsIgnoreCase("true")) 
                {
                    stBoardName = currentItem.getAttributes().getNamedItem("id").getNodeValue();
                    // An id like "BSP_MY_BOARD" becomes "MY BOARD" and ends the search; a
                    // bsp="true" id without that prefix is kept only until a later match replaces
                    // it, so with no prefixed match the last such raw id is returned.
                    if(stBoardName.startsWith("BSP_"))
                    {
                        stBoardName = stBoardName.replace("BSP_", "");
                        stBoardName = stBoardName.replaceAll("_", " ");
                        break;
                    }
                }
            }
        }
        clearXMLObject();
        return stBoardName;
    }
    
    private void clearXMLObject() {
        doc = null;
        db = null;
    }

}
