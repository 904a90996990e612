/*
 * Handles the Discover view loaded from discover.fxml: its click handler opens one fixed web
 * address through HUtils, and initialization does nothing.
 */
package com.microchip.contentmanager.applicationbrowser.gui.discover;

import com.microchip.contentmanager.gui.tools.HUtils;
import com.microchip.util.fxml.FxmlPath;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;

@FxmlPath("discover.fxml")
public class DiscoverController implements Initializable {

    private static final String DISCOVER_URL = "https://discover.example";

    @Override
    public void initialize(URL url, ResourceBundle rb) {

    }

    @FXML
    private void discoverClicked(ActionEvent event) {
        // The address is a constant, so every click opens the same page.
        HUtils.openWebDirectory(DISCOVER_URL);
    }

}
