/*
 * Edits the command path of an external diff tool and keeps it in user Preferences. The value is
 * stored under a node named after this class's fully qualified name, with the key that
 * EnvironmentSettings supplies in diffToolConfig. initialize reads the stored value into the text
 * field and wires the three buttons. Browse fills the field from a file chooser, OK writes the
 * field back and hides the stage, and Cancel hides it without saving. setParent must be called
 * before OK or Cancel is pressed, since both hide that stage.
 */
package com.microchip.contentmanager.gui.configuration;

import com.microchip.contentmanager.EnvironmentSettings;
import com.microchip.contentmanager.PathController;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

public class DiffToolConfigController implements Initializable {

    @FXML
    private Button browseButton;
    @FXML
    private TextField cmdText;
    
    private Stage parent;

    @FXML
    private Button okButton;

    @FXML
    private Button cancelButton;
    
    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Uses the same node and key as okAction, so the value saved there is what appears here.
        // An empty field is shown when nothing has been stored yet.
        final Preferences prefs = Preferences.userRoot().node(this.getClass().getName());
        
        String key = EnvironmentSettings.getInstance().diffToolConfig;
        String toolPath = prefs.get(key, "");
        cmdText.setText(toolPath);
        
        browseButton.requestFocus();
        browseButton.setOnAction((ActionEvent event) -> { browseAction(event); });
        
        okButton.setOnAction((ActionEvent event) -> { okAction(event); });
        
        cancelButton.setOnAction((ActionEvent event) -> { cancelAction(event); });
    }
    
    public void setParent(Stage parent) {
        this.parent = parent;
    }
    
    @FXML
    private void browseAction(ActionEvent event) {
        FileChooser dirChooser = new FileChooser();        
        // showOpenDialog returns null when the user cancels, and the field then keeps its current
        // text.
        File selectedFile = dirChooser.showOpenDialog(parent);
        if (selectedFile != null) {
            try {
                // getCanonicalPath can throw IOException. The failure is logged under the
                // PathController logger name and the field is cleared, so no half-resolved path is
                // left in it.
                String selectedPath = selectedFile.getCanonicalPath();
                cmdText.setText(selectedPath);                
            } catch (IOException ex) {
                Logger.getLogger(PathController.class.getName()).log(Level.SEVERE, null, ex);
                cmdText.setText("");
            }
        }
    }

    @FXML
    private void okAction(ActionEvent event) {
        final Preferences prefs = Preferences.userRoot().node(this.getClass().getName());

        String key = EnvironmentSettings.getInstance().diffToolConfig;
        // Whatever text is in the field is saved as is, an empty string included. It is not
        // checked to be an existing file.
        prefs.put(key, cmdText.getText());
        
        parent.hide();
    }

    @FXML
    private void cancelAction(ActionEvent event) {
        parent.hide();        
    }

}
