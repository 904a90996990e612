/*
 * Checks in the background whether a remote git repository answers a JGit ls-remote request, then
 * hands the caller's consumer the text "Success" or "Failure".
 */
package com.microchip.contentmanager.git;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javafx.application.Platform;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.LsRemoteCommand;

public class MHCGitService {

    
    /**
     * Runs on the common fork-join pool; an exception or a null result from the call becomes
     * "Failure". The consumer then runs off the JavaFX thread, so UI work inside it needs
     * Platform.runLater.
     */
    public void gitRepoTest(String remoteBaseURL, Consumer<String> consumer) {
        CompletableFuture.supplyAsync(() -> {
            try {
                LsRemoteCommand cmd = Git.lsRemoteRepository();
                cmd.setRemote(remoteBaseURL);
                if (cmd.call() == null) {
                    System.out.println("com.microchip.downloader.MHCGitService.gitRepoTest(): call is null");
                    throw new RuntimeException();
                }
                return "Success";
            } catch (Exception e) {
                System.out.println("Exception: " + e.getMessage());
                throw new RuntimeException();
            }
        }).exceptionally((Throwable t) -> {
            return "Failure";
        }).thenAccept(consumer);
    }

    private void done(final String status) {
        if (status.equals("Failure")) {
            return;
        }

        Platform.runLater(() -> {
            ;
        });
    }

}
