/*
 * Holds small manual helpers that act on a local clone through JGit: status, fetch from origin and
 * checkout of a tag each open the repository, attach a TerminalDebugProgressMonitor named after
 * it, and print the result. main only prints the helper executable path built from the user's home
 * folder.
 */
package com.microchip.contentmanager.git;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.Status;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.transport.FetchResult;

public class Test {

    /**
     * Separate from TaskManager.LIBGIT2_EXE and built with a backslash separator under the user's
     * home.
     */
    public static String LIBGIT2_EXE = System.getProperty("user.home")+ "\\.mh3\\libgit2_daemon.exe";

    public static void main(String[] args) throws IOException, GitAPIException {

        System.out.println("print home="+LIBGIT2_EXE);

    }

    public static void status(String localRepoPath) throws IOException, GitAPIException {
        try (Git localGit = Git.open(new File(localRepoPath))) {
            Status status = localGit.status().setProgressMonitor(new TerminalDebugProgressMonitor(Util.getRepoNameFromLocalPath(localRepoPath), "getting Status")).call();
            System.out.println("is CLEAN : " + status.isClean());
        }
    }

    public static void fetch(String localRepoPath) throws IOException, GitAPIException {
        try (Git localGit = Git.open(new File(localRepoPath))) {
            FetchResult result = localGit.fetch().setRemote("origin").setProgressMonitor(new TerminalDebugProgressMonitor(Util.getRepoNameFromLocalPath(localRepoPath), "Fetching")).call();
            System.out.println("Fetch result : " + result.getMessages());
        }
    }

    public static void checkout(String localRepoPath, String tag) throws IOException, GitAPIException {
        try (Git localGit = Git.open(new File(localRepoPath))) {
            // Checking out refs/tags/<tag> leaves the work tree on that tag's commit, not on a
            // branch.
            Ref ref = localGit.checkout().setName("refs/tags/"+tag).setProgressMonitor(new TerminalDebugProgressMonitor(Util.getRepoNameFromLocalPath(localRepoPath), "Checking OUT")).call();
            System.out.println("Checkout result : " + ref.getName());
        }
    }
}
