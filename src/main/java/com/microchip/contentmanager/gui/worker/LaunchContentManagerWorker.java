/*
 * Opens the main content-manager window through ContentManagerGUI, either with remote and local
 * repositories taken from a Repositories object or with local ones only. It also supplies a fixed
 * list of package names. The methods do not depend on each other; each call switches the GUI with
 * the lists it is given.
 */
package com.microchip.contentmanager.gui.worker;

import com.microchip.contentmanager.git.LocalRepo;
import com.microchip.contentmanager.git.Repositories;
import com.microchip.contentmanager.gui.ContentManagerGUI;
import com.microchip.contentmanager.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class LaunchContentManagerWorker {

    ContentManagerGUI downloaderGUi;

    public LaunchContentManagerWorker(ContentManagerGUI downloaderGUi) {
        this.downloaderGUi = downloaderGUi;
        Logger.getLogger().info("GUI", "Launching downloader GUI");
    }

    public void openMainWindow(Repositories repos) {

        // Remote repositories go first and local ones second, in the order fnSwitchToDownloaderGUI
        // takes them.
        downloaderGUi.fnSwitchToDownloaderGUI(repos.getRemoteRepositories(), repos.getLocalRepositories());

    }

    public void openLocalPackageOnly(List<LocalRepo> listLocalRepos) {

        // Passes an empty remote list, so only the given local repositories reach the GUI.
        downloaderGUi.fnSwitchToDownloaderGUI(new ArrayList<>(), listLocalRepos);

    }

    /**
     * Function returns the list of repo names.
     *
     * @return
     */
    public List<String> getRepoNames() {
        // Builds a new list in the same fixed order on each call, so a caller that changes it does
        // not affect later calls.
        List<String> listofnames = new ArrayList<>();
        listofnames.add("mhc");
        listofnames.add("dev_packs");
        listofnames.add("csp");
        listofnames.add("bsp");
        listofnames.add("core");
        listofnames.add("crypto");
        listofnames.add("gfx");
        listofnames.add("gfx_apps");
        listofnames.add("net");
        listofnames.add("usb");
        listofnames.add("audio");
        listofnames.add("bt");
        listofnames.add("motor_control");
        listofnames.add("micrium_ucos3");
        listofnames.add("touch");
        listofnames.add("wireless");
        listofnames.add("aws_cloud");
        listofnames.add("bootloader");
        listofnames.add("CMSIS-FreeRTOS");
        listofnames.add("FreeRTOS");
        listofnames.add("zlib");
        listofnames.add("wolfssl");
        listofnames.add("wolfssh");
        listofnames.add("wolfMQTT");
        listofnames.add("amazon-freertos");

        return listofnames;
    }

}
