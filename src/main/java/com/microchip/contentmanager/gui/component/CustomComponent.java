/*
 * Builds one horizontally centred row for a single repository, from either its local or its remote
 * copy depending on the type string. The constructor copies the name and dependency list from
 * whichever repo it reads and creates the matching UI component, passing itself in as that
 * component's parent. Only one of the two UI component fields is set; the other stays null.
 */
package com.microchip.contentmanager.gui.component;

import com.microchip.contentmanager.git.LocalRepo;
import com.microchip.contentmanager.git.RemoteRepo;
import com.microchip.contentmanager.gui.DownloaderGUI;
import com.microchip.contentmanager.gui.DownloaderGUIController;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;

public class CustomComponent extends HBox {

    String szType = "";
    private String szRepoName;
    private String[] szDependancyList;
    private LocalUIComponent objLocal_Component;
    private RemoteUIComponent objRemote_Component;

    public CustomComponent(String szComponentType, RemoteRepo repo_Remtoe, LocalRepo repo_Local, DownloaderGUIController download_controller) {
        this.szType = szComponentType;
        this.setAlignment(Pos.CENTER);
        // Only the exact Local name takes this branch; any other type string, Remote or not, reads
        // repo_Remtoe, which must then be non-null.
        if (szComponentType.equals(DownloaderGUI.ComponentType.Local.name())) {
            this.szDependancyList = repo_Local.getDependencies().toArray(new String[0]);
            this.szRepoName = repo_Local.getName();
            this.objLocal_Component = new LocalUIComponent(this, szComponentType, repo_Local, download_controller);
        } else {
            this.szDependancyList = repo_Remtoe.getDependencies().toArray(new String[0]);
            this.szRepoName = repo_Remtoe.getName();
            this.objRemote_Component = new RemoteUIComponent(this, szComponentType, repo_Remtoe, download_controller);
        }
    }

    /**
     * Returns null for a remote row, as fngetUI_Remote does for a local row.
     */
    public LocalUIComponent fngetUI_Local() {
        return this.objLocal_Component;
    }

    public RemoteUIComponent fngetUI_Remote() {
        return this.objRemote_Component;
    }

    public String fnGetRepoName() {
        return this.szRepoName;
    }

    public String[] fnGetDependencyList() {
        return this.szDependancyList;
    }

    public String fnGetPackageType() {
        return this.szType;
    }
}
