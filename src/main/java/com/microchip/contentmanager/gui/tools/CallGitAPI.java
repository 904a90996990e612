/*
 * Static entry points that forward Git work from the GUI to the GitService obtained under the name
 * "javafx", passing along the worker or callback that receives progress and results. gitUpdate and
 * gitCheckout catch IOException and GitAPIException and only log them under "GUI", so callers of
 * those two never see the failure. The other methods let anything GitService throws pass straight
 * through.
 */
package com.microchip.contentmanager.gui.tools;

import com.microchip.contentmanager.git.GitService;
import com.microchip.contentmanager.git.LocalRepo;
import com.microchip.contentmanager.gui.worker.CheckOutWorker;
import com.microchip.contentmanager.gui.worker.CleanWorker;
import com.microchip.contentmanager.gui.worker.DownloadWorker;
import com.microchip.contentmanager.gui.worker.UpdateWorker;
import com.microchip.contentmanager.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.jgit.api.errors.GitAPIException;

public class CallGitAPI {
    public static void gitClone(File localRepoPath, String remoteRepoURL, String latestTag, DownloadWorker downloadWorker) {
        GitService.getGitService("javafx").gitClone(localRepoPath, remoteRepoURL, latestTag, downloadWorker);
    }
    
    public static void gitClean(LocalRepo localrepo, CleanWorker cleanWorker) {
        GitService.getGitService("javafx").gitClean(localrepo, cleanWorker);
    }

    public static void gitUpdate(LocalRepo gitLocalRepo, UpdateWorker updateWorker) {
        try {
            GitService.getGitService("javafx").gitUpdate(gitLocalRepo, updateWorker) ;
        } catch (IOException | GitAPIException ex) {
            Logger.getLogger().error("GUI", ex);
        } 
    }
    
    public static void gitCheckout(LocalRepo localrepo, String szSelectedVersion, CheckOutWorker checkoutWorker) {
        try {
            GitService.getGitService("javafx").gitCheckout(localrepo, szSelectedVersion, checkoutWorker);
        } catch (IOException | GitAPIException ex) {
            Logger.getLogger().error("GUI", ex);
        }
    }
    
    public static void deleteDirectory(File directory, Consumer<Boolean> consumer) {
        // The result of the deletion reaches the caller through consumer, not as a return value.
        GitService.getGitService("javafx").deleteDirectory(directory, consumer);
    }
    
    public static void isClean(LocalRepo gitLocalRepo, Consumer<Boolean> consumer) {
        GitService.getGitService("javafx").isClean(gitLocalRepo, consumer);
    }
    
    public static Set<String> getCurrentVersion(String repoName) {
        // Resolves the repository folder as a child of HUtils.localHarmonyPath; while that path is
        // still empty, the result is just the relative repository name.
        File file = Paths.get(HUtils.localHarmonyPath, repoName).toFile();
        return GitService.getGitService("javafx").getCurrentVersion(file);
    }
}
