/*
 * Works out sizes for the repository list view. It measures the widest bold Tahoma rendering of
 * repository names (and, for local repositories, their current versions and a laid-out combo box
 * of their versions), and it scales sizes by the primary screen's visible area against a 1366 by
 * 728 baseline. Remote measurement skips repositories with no licenses or with a local copy of the
 * same name, using the same license lookup it offers to other code. It also opens a local
 * repository folder with the system desktop on a background thread. Screen bounds are read once at
 * class load, so later screen changes are not picked up.
 */
package com.microchip.contentmanager.gui.utils;

import com.microchip.contentmanager.git.LocalRepo;
import com.microchip.contentmanager.git.RemoteRepo;
import com.microchip.contentmanager.git.RepoManifest;
import com.microchip.contentmanager.logging.Logger;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Rectangle2D;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.control.ComboBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.stage.Screen;

public class HUtils {

	private static final Rectangle2D primaryScreenBounds = Screen.getPrimary().getVisualBounds();
	
	/**
	 * For example, a visible width of 1920 gives a factor of 1920 / 1366, about 1.41.
	 */
	private static double nX_Factor = primaryScreenBounds.getWidth() / 1366;
	private static double nY_Factor = primaryScreenBounds.getHeight() / 728;
	
	public static int nRepoNameFontSize_Local = 15;
	public static int nRepoNameFontSize_Remote = 17;
	
	public static double fngetMaxStringPixelWidth_Remote(List<RemoteRepo> git_list_of_Remote, List<LocalRepo> git_local_list)
	{
		// Starting at 100 means the result is never below 100 pixels, even for an empty list.
		double nMaxWidth = 100;
		Text text = new Text();
		// One Text node is reused: each name is set into it and its layout bounds give the
		// rendered width.
		text.setFont(Font.font("Tahoma", FontWeight.BOLD, nRepoNameFontSize_Remote));
		
		for(RemoteRepo obj : git_list_of_Remote)
		{
			// The license check looks the name up in this same list, so a repository whose first
			// name match has an empty license list is not measured.
			if(IsLicenseAvailable(obj.getName(), git_list_of_Remote) == false)
				continue;
			
			if(IsAlreadyInLocal(obj.getName(), git_local_list))
				continue;
			
			nMaxWidth = fngetMaxValue(text, obj.getName(), nMaxWidth);
		}
		
		return nMaxWidth;
	}
	
	private static boolean IsAlreadyInLocal(String szRemoteName, List<LocalRepo> list_local)
	{
		for(LocalRepo obj : list_local)
		{
			// Names match only by exact, case-sensitive equality.
			if(obj.name.equals(szRemoteName))
				return true;
		}
		
		return false;
	}
	
	public static double fngetMaxStringPixelWidth_Local(List<LocalRepo> git_list_of_Local)
	{
		double nMaxWidth = 100;
		Text text = new Text();
		@SuppressWarnings("rawtypes")
		ComboBox combo = new ComboBox();
		// Laid out in a scene of its own, so its width follows the versions it holds.
		Group group = new Group(combo);
		new Scene(group);
		text.setFont(Font.font("Tahoma", FontWeight.BOLD, nRepoNameFontSize_Local));
		
		for(LocalRepo obj : git_list_of_Local)
		{
			nMaxWidth = fngetMaxValue(text, obj.getName(), nMaxWidth);
			nMaxWidth = fngetMaxValue(text, obj.currentVersion, nMaxWidth);
			
			// Items are replaced for each repository, and CSS and layout must run before the
			// bounds are read, or the width would reflect the previous items.
			combo.getItems().clear();
			combo.getItems().addAll(obj.versions);
			group.applyCss();
			group.layout();
			nMaxWidth = fngetMaxValue(nMaxWidth, combo.getLayoutBounds().getWidth());
		}
		
		return nMaxWidth;
	}
	
	private static double fngetMaxValue(Text text, String szText, double nMaxWidth)
	{
		// A null string leaves the current maximum unchanged.
		if(szText == null)
			return nMaxWidth;
		text.setText(szText);
		double nWidth = text.getLayoutBounds().getWidth();
		nMaxWidth = fngetMaxValue(nMaxWidth, nWidth);
		return nMaxWidth;
	}
	
	public static double fngetMaxValue(double nMaxWidth, double nWidth)
	{
		if(nMaxWidth < nWidth)
		{
			nMaxWidth = nWidth;
		}
		return nMaxWidth;
	}
	
	public static boolean IsLicenseAvailable(String szRepoName, List<RemoteRepo> git_list_of_Remote)
	{
		if(fngetLicenses_ByComponentName(git_list_of_Remote, szRepoName).size() > 0)
		{
			return true;
		}
		
		return false;
	}
	
	public static List<RepoManifest.License> fngetLicenses_ByComponentName(List<RemoteRepo> remoteRepoList, String szRepoName)
	{
		for(RemoteRepo remote : remoteRepoList)
		{
			// The first repository with an equal name decides. If none matches, a new empty list
			// is returned, so IsLicenseAvailable reports false.
			if(remote.getName().equals(szRepoName))
			{	
				List<RepoManifest.License> license = remote.licenses;
				return license;
			}
		}
		return new ArrayList<RepoManifest.License>();
	}

	@SuppressWarnings("unused")
	public static void fnOpenLocalRepoDirectoryActionPerformed(String szParentPath, String szRepoName) {
		
		// The folder is opened off the calling thread, so the UI does not wait on the desktop.
		// Failures are only logged and are never passed back to the caller.
		new Thread(()->{
			Desktop desktop = Desktop.getDesktop();
	        File dirToOpen = null;
	        try {
	            dirToOpen = new File(szParentPath + File.separator + szRepoName);
	            desktop.open(dirToOpen);
	        } catch(IllegalArgumentException iae) {
	            System.out.println("File Not Found");
	            Logger.getLogger().error("GUI", iae);
	        } catch (IOException ex) {
				Logger.getLogger().error("GUI", ex);
			}
		}).start();
	}
	
	public static double fngetScreenWidth()
	{
		return primaryScreenBounds.getWidth();
	}

	public static double fngetScreenHeight()
	{
		return primaryScreenBounds.getHeight();
	}
	
	public static double fngetX_Factor() {
		return nX_Factor;
	}
	
	public static double fngetY_Factor() {
		return nY_Factor;
	}
	
	public static double fngetFactoredSize(double size) {
		// Only the horizontal factor is applied. For example, a size of 10 on a 1920-wide screen
		// becomes about 14.06.
		return size * nX_Factor;
	}
}
