/*
 * Wraps a native fetch request for one local repository and reports Success or Failure to the
 * worker through UI_EXECUTOR. getArgs supplies positional arguments, onSuccess and onFailure check
 * the binary reply before reporting, and conclude reports by comparing the repository's current
 * tag with the expected one.
 */
package com.microchip.contentmanager.git;

import com.microchip.contentmanager.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Objects;
import java.util.concurrent.Executor;

import org.eclipse.jgit.api.Git;

public class UpdateTask extends GitTask {

    private final File localRepoPath;
    /**
     * Tag the fetch should leave checked out; it is sent to the native side and compared again in
     * conclude.
     */
    private final String latestTag;

    /**
     * Passes the REMOTE_FETCH ordinal to the parent together with the worker and UI executor.
     */
    public UpdateTask(File localRepoPath, String latestTag, HarmonyWorker updateWorker, Executor uiExecutor) {
        super(Libgit2Type.REMOTE_FETCH.ordinal(), updateWorker, uiExecutor);
        this.localRepoPath = localRepoPath;
        this.latestTag = latestTag;
    }

    @Override
    public String[] getArgs() {
        return new String[]{Objects.toString(commandID),
            Objects.toString(commandToken),
            localRepoPath.getAbsolutePath(), latestTag};
    }

    @Override
    public void onSuccess(ByteBuffer rcvBuff) {
        if (null == rcvBuff) {
            UI_EXECUTOR.execute(() -> harmonyWorker.done("Success"));
            return;
        }
        int type = rcvBuff.getInt();
        if (type != Libgit2Type.TASK_TYPE_VOID.ordinal()) {
            Logger.getLogger().error("libgit2", "update on success not returning void");
            return;
        }

        long msgEnd = rcvBuff.getLong();
        if (msgEnd != Libgit2Type.MESSAGE_END.ordinal()) {
            Logger.getLogger().error("libgit2", "Message on success is not properly ended");
            return;
        }

        UI_EXECUTOR.execute(() -> harmonyWorker.done("Success"));
    }

    @Override
    public void onFailure(ByteBuffer rcvBuff) {
        if (null == rcvBuff) {
            UI_EXECUTOR.execute(() -> harmonyWorker.done("Failure"));
            return;
        }
        int type = rcvBuff.getInt();
        if (type != Libgit2Type.TASK_TYPE_VOID.ordinal()) {
            Logger.getLogger().error("libgit2", "update on failure not returning void");
            return;
        }

        long msgEnd = rcvBuff.getLong();
        if (msgEnd != Libgit2Type.MESSAGE_END.ordinal()) {
            Logger.getLogger().error("libgit2", "Message on failure is not properly ended");
            return;
        }

        UI_EXECUTOR.execute(() -> harmonyWorker.done("Failure"));
    }

    @Override
    public void conclude() {
        // Passes null to the report methods so the outcome rests only on the tag comparison; an
        // IOException opening the repository is also reported as failure.
        try (Git git = Git.open(localRepoPath)) {
            String currentTag = GitService.getGitService("javafx").getCurrentVersion(git);
            System.out.println("Current tag : " + currentTag);
            System.out.println("Latest tag : " + latestTag);
            // A repository left at another tag is reported as failure
            if (currentTag.equals(latestTag)) {
                onSuccess(null);
            } else {
                onFailure(null);
            }
        } catch (IOException ex) {
            onFailure(null);
        }

    }

    @Override
    public String toString() {
        return "repo name" + localRepoPath.getAbsolutePath();
    }

}
