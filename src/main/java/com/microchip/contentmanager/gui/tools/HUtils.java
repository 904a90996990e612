/*
 * Shared static GUI state and helpers: screen-scaled window sizes, pixel widths for repository
 * name columns, opening folders and web links on background threads, recursive copying, path and
 * version string handling, and reading the program version from jar manifests. The scale factors
 * compare the primary screen's visible bounds with a 1366 by 728 base, and the fixed window sizes
 * are multiplied by them. Public static fields hold state shared across the GUI; mainStage, for
 * one, is read by the news bar when its first animation cycle finishes.
 */
package com.microchip.contentmanager.gui.tools;

import com.microchip.contentmanager.LaunchContentManagerDirectly;
import com.microchip.contentmanager.git.LocalRepo;
import com.microchip.contentmanager.git.RemoteRepo;
import com.microchip.contentmanager.git.RepoManifest;
import com.microchip.contentmanager.gui.ContentManagerGUI;
import com.microchip.contentmanager.logging.Logger;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.jar.Manifest;

import javafx.application.Platform;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.geometry.Rectangle2D;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.control.ComboBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.stage.Screen;
import javafx.stage.Stage;

public class HUtils {
    /**
     * Read once when the class loads, so later screen changes do not alter the factors.
     */
    private static final Rectangle2D PRIMARY_SCREEN_BOUNDS  = Screen.getPrimary().getVisualBounds();
    public static SimpleBooleanProperty isConnected         = new SimpleBooleanProperty(false); 
    
    /**
     * For example, a 1920-wide visible area gives about 1.406, which makes the factored window
     * width 800 × 1.406 ≈ 1124.
     */
    private static final double NX_FACTOR           = PRIMARY_SCREEN_BOUNDS.getWidth()/1366;
    private static final double NY_FACTOR           = PRIMARY_SCREEN_BOUNDS.getHeight()/728;
    private static final int WINDOW_WIDTH           = 800;
    private static final int WINDOW_HEIGHT          = 710;
    
    public static int    nRepoNameFontSizeLocal     = 17;
    public static int    nRepoNameFontSizeRemote    = 17;
    public static int    nInfoIconSize              = 15;
    public static int    nInfoIconSpaceSize         = 7;
   
    public static String localHarmonyPath           = "";

    public static String repoTestUrl                = "";

    public static String projectConfigGenericPath   = File.separator+"src"+File.separator+"config"+File.separator;
    public static String contentManagerJarLocation  = "";
    public static String contentManagerDirectoryName= "contentmanager";
    
    public static Stage mainStage;
    
    public static double fngetMaxStringPixelWidth_Remote(List<RemoteRepo> git_list_of_Remote, List<LocalRepo> git_local_list) {
        // Starts at 100, so short names still get at least that width, and the icon space is added
        // on top.
        double nMaxWidth    = 100.0;
        Text text           = new Text();
        text.setFont(Font.font ("Tahoma", FontWeight.BOLD, nRepoNameFontSizeRemote));
        
        for (RemoteRepo obj : git_list_of_Remote) {
            // Only remote repositories that have at least one license and no local copy of the
            // same name count toward the width.
            if( IsLicenseAvailable(obj.getName(), git_list_of_Remote) &&
                     !IsAlreadyInLocal(obj.getName(), git_local_list)){
                nMaxWidth = fngetMaxValue(text,obj.getName(), nMaxWidth);
            }
        }
        // Adds 15 + 7 = 22px for the info icon and its gap.
        nMaxWidth += (nInfoIconSize+nInfoIconSpaceSize);
        return nMaxWidth;
    }
    
    private static boolean IsAlreadyInLocal(String szRemoteName,List<LocalRepo> list_local) {
        boolean flag = false;
        for (LocalRepo obj : list_local) {
            if(obj.name.equals(szRemoteName)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public static double fngetMaxStringPixelWidth_Local(List<LocalRepo> git_list_of_Local) {
        double nMaxWidth    = 100.0;
        Text text           = new Text();
        ComboBox combo      = new ComboBox();
        // Laid out in a scene of its own, so its width follows the versions it holds.
        Group group         = new Group(combo);
        new Scene(group);
        double nWidth       = 100.0;
        text.setFont(Font.font ("Tahoma", FontWeight.BOLD, nRepoNameFontSizeLocal));
        
        for (LocalRepo obj : git_list_of_Local) {
          nMaxWidth = fngetMaxValue(text,obj.getName(), nMaxWidth);
          // currentVersion may be null; fngetMaxValue then keeps the previous maximum.
          nMaxWidth = fngetMaxValue(text,obj.currentVersion, nMaxWidth);
          combo.getItems().clear();
          combo.getItems().addAll(obj.versions);
          // applyCss and layout make the combo box size itself to its new items now, so
          // getLayoutBounds reports a real width.
          group.applyCss();
          group.layout();
          nWidth = combo.getLayoutBounds().getWidth();
          nMaxWidth = fngetMaxValue(nMaxWidth,nWidth);
        }
        nMaxWidth += (nInfoIconSize+nInfoIconSpaceSize);
        return nMaxWidth;
    }
    
    private static double fngetMaxValue(Text text, String szText, double nMaxWidth) {
        // A null text leaves the maximum unchanged.
        if(szText == null) return nMaxWidth;
        text.setText(szText);
        double nWidth = text.getLayoutBounds().getWidth();
        nMaxWidth   = fngetMaxValue(nMaxWidth,nWidth);
        return nMaxWidth;
    }
    
    public static double fngetMaxValue(double nMaxWidth, double nWidth){
        if (nMaxWidth < nWidth) nMaxWidth    = nWidth;
        return nMaxWidth;
    }
    
    public static boolean IsLicenseAvailable(String szRepoName, List<RemoteRepo> git_list_of_Remote){

       // A repository listed with an empty license list, or not listed at all, counts as
       // unlicensed.
       if (fngetLicenses_ByComponentName(git_list_of_Remote, szRepoName).size() > 0)
           return true;
       return false;
    }
    
    public static List<RepoManifest.License> fngetLicenses_ByComponentName(List<RemoteRepo> remoteRepoList,String szRepoName) {

        for(RemoteRepo remote: remoteRepoList) {
            // The first exact name match wins, and its own license list is returned.
            if(remote.getName().equals(szRepoName)){
                List<RepoManifest.License> license = remote.licenses;
                return license;
            }
        }
        return new ArrayList<>();
    }
    
    public static void openSystemLocalDirectory(String stDirectoryPath){
        // Runs on a new thread so the caller is not held up; failures are only logged.
        new Thread(() -> {
            Desktop desktop     = Desktop.getDesktop();
            File dirToOpen      = null;
            try {
                dirToOpen = new File(stDirectoryPath);
                desktop.open(dirToOpen);
            } catch (IllegalArgumentException | IOException iae) {
                Logger.getLogger().error("GUI", iae);
            }
        }).start();
    }
    /**
     * Holds the last URL that failed to parse.
     */
    public static String szTempDescription = "";
    public static void openWebDirectory(String url) {
        
        new Thread(() -> {
            try {
                URI uri = new URI(url);
                Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;

                // When the platform lacks browse support, nothing happens and no message is shown.
                if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
                    try {
                        desktop.browse(uri);
                    } catch (Exception e) {
                        Logger.getLogger().error("GUI", e);
                        // Alerts must be built on the JavaFX thread, so the error is queued with
                        // runLater from this worker thread.
                        Platform.runLater(() -> {
                            CustomAlert.getInstance().showError("Failed to open description link: " + url);
                        });
                    }
                }
            } catch (URISyntaxException ex) { //informing via popup if the link is not proper
                    
                    szTempDescription = url;
                    
                    // The alert must be created on the FX thread, and this code runs on a
                    // background thread. It shows this call's own url, not the shared field.
                    Platform.runLater(() -> {
                        CustomAlert.getInstance().showError("Failed to open description link: " + url);
                    });
                }
        }).start();
    }
    
    /**
     * Recursively copies a file or directory to the destination
     * @param sourceFolder
     * @param destinationFolder
     */
    public static void copyFolder(File sourceFolder, File destinationFolder)
    {
        //Check if sourceFolder is a directory or file
        //If sourceFolder is file; then copy the file directly to new location
        if (sourceFolder.isDirectory())
        {
            //Verify if destinationFolder is already present; If not then create it
            if (!destinationFolder.exists())
            {
                // mkdirs also creates any missing parent folders.
                destinationFolder.mkdirs();
            }

            //Get all files from source directory
            String files[] = sourceFolder.list();

            //Iterate over all files and copy them to destinationFolder one by one
            for (String file : files)
            {
                // Each child keeps its name under the destination, and the recursive call copies
                // nested folders the same way.
                File srcFile = new File(sourceFolder, file);
                File destFile = new File(destinationFolder, file);

                //Recursive function call
                copyFolder(srcFile, destFile);
            }
        }
        else
        {
            // An existing destination file is overwritten; a failure is logged and printed, and
            // the remaining entries are still copied.
            try {
                //Copy the file content from one place to another 
                Files.copy(sourceFolder.toPath(), destinationFolder.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ex) {
                Logger.getLogger().error("GUI", ex);
                System.out.println(ex);
            }
        }
    }
    
    public static String removeLastToken(String stValue) {
        // Keeps everything before the last File.separator: where the separator is "/", "a/b/c"
        // gives "a/b". A string with no separator makes lastIndexOf return -1, and substring then
        // throws StringIndexOutOfBoundsException.
        stValue = stValue.substring(0,stValue.lastIndexOf(File.separator));
        return stValue;
    }
    
    public static String getLastToken(String stValue) {
        // Keeps what follows the last separator, so "a/b/c" gives "c"; with no separator
        // lastIndexOf is -1, and the whole string is returned.
        stValue = stValue.substring(stValue.lastIndexOf(File.separator)+1,stValue.length());
        return stValue;
    }
    
    public static double fngetScreenWidth(){
        return PRIMARY_SCREEN_BOUNDS.getWidth();
    }
    
    public static double fngetScreenHeight(){
        return PRIMARY_SCREEN_BOUNDS.getHeight();
    }
    
   public static double fngetX_Factor(){
        return NX_FACTOR;
    }
    
    public static double fngetY_Factor(){
        return NY_FACTOR;
    }    
    
    public static double getWindow_Width(){
        return WINDOW_WIDTH;
    }
    
    public static double getWindow_Height(){
        return WINDOW_HEIGHT;
    }
     
    public static double getWindow_Width_Factored()    {
        // The base width of 800 times the width factor, about 1124 on a 1920-wide screen.
        return getWindow_Width()*fngetX_Factor();
    }
    
    public static double getWindow_Height_Factored() {
        return getWindow_Height()*fngetY_Factor();
    }

    public static Map<String, String> validateVersionMap(Map<String, String> map) {
        // Builds a new map and leaves the input unchanged.
        Map<String, String> nameAndVersionMap = new HashMap<>();
        map.entrySet().forEach((data) -> {
            nameAndVersionMap.put(data.getKey(), validateVersion(data.getValue()));
        });
        return nameAndVersionMap;
    }

    public static String validateVersion(String version) {
        // Adds the "v" prefix and pads two-part versions: "1.2" becomes "v1.2" and then "v1.2.0",
        // "2.1.0" becomes "v2.1.0", and "v3" has no dot so stays "v3". A null version throws
        // NullPointerException.
        if (!version.startsWith("v")) {
            version = "v" + version;
        }
        int nDotCount = version.length() - version.replace(".", "").length();
        if (nDotCount == 1) {
            version = version + ".0";
        }
        return version;
    }

    public static boolean IsValidPackageName(String repoName) {
        // An empty list of valid names means there is no filter, so every name is accepted.
        if(ContentManagerGUI.validRepoNamesList.isEmpty()) {
            return true;
        } 
        return ContentManagerGUI.validRepoNamesList.contains(repoName);
    }

    public static String getContentManagerVersion() {
        String version = "";
        try {
            // Every jar on the class path has a manifest: the program's own is the one with the
            // attribute.
            Enumeration<URL> urls = LaunchContentManagerDirectly.class.getClassLoader().getResources("META-INF/MANIFEST.MF");
            // getValue returns null for a manifest without the attribute, so the loop goes on
            // while the version is null or empty and manifests remain.
            while ((Objects.isNull(version) || version.isEmpty()) && urls.hasMoreElements()) {
                Manifest manifest = new Manifest(urls.nextElement().openStream());
                version = manifest.getMainAttributes().getValue("Content-Manager-Version");
            }
            
            // No manifest had the attribute, so an empty string is returned instead of null.
            if(Objects.isNull(version)) {
                version = "";
            }

        } catch (IOException ex) {
            Logger.getLogger().error("GUI", ex);
        }
        return version;
    }
}
