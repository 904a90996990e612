/*
 * Requests a clone of a remote repository into a local folder at a given tag and reports "Success"
 * or "Failure" to a HarmonyWorker through the UI executor. getArgs supplies command number, token,
 * local path, remote URL and tag. onSuccess and onFailure validate the final reply buffer before
 * notifying the worker. conclude re-checks by reading the cloned repository's current version with
 * JGit. A null buffer bypasses parsing so conclude can reuse both callbacks.
 */
package com.microchip.contentmanager.git;

import com.microchip.contentmanager.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Objects;
import java.util.concurrent.Executor;

import org.eclipse.jgit.api.Git;

import static com.microchip.contentmanager.git.Libgit2Type.*;

public class CloneTask extends GitTask {

  private final File localRepoPath;
  private final String remoteRepoURL;
  private final String latestTag;

  public CloneTask(final File localRepoPath, final String remoteRepoURL, final String latestTag,
                   final HarmonyWorker cloneWorker, final Executor uiExecutor) {
    // GIT_CLONE is the last constant, ordinal 23, so the first argument is "23".
    super(GIT_CLONE.ordinal(), cloneWorker, uiExecutor);
    this.localRepoPath = localRepoPath;
    this.remoteRepoURL = remoteRepoURL;
    this.latestTag = latestTag;
  }

  @Override
  public String[] getArgs() {
    // After command number and token, the order is local path, remote URL, then tag.
    return new String[]{Objects.toString(commandID), Objects.toString(commandToken),
        localRepoPath.getAbsolutePath(), remoteRepoURL, latestTag};
  }

  @Override
  public void onSuccess(final ByteBuffer buffer) {
    // Layout after handleBuffer has read the message type: an int that must equal TASK_TYPE_VOID
    // (7), then a long that must equal MESSAGE_END (1); failing either check logs an error and
    // leaves the worker without a done call.
    if (buffer == null) {
      UI_EXECUTOR.execute(() -> harmonyWorker.done("Success"));
    } else if (buffer.getInt() != TASK_TYPE_VOID.ordinal()) {
      Logger.getLogger().error("libgit2", "clone on success not returning void");
    } else if (buffer.getLong() != MESSAGE_END.ordinal()) {
      Logger.getLogger().error("libgit2", "Message on success is not properly ended");
    } else {
      UI_EXECUTOR.execute(() -> harmonyWorker.done("Success"));
    }
  }

  @Override
  public void onFailure(final ByteBuffer buffer) {
    if (buffer == null) {
      UI_EXECUTOR.execute(() -> harmonyWorker.done("Failure"));
    } else if (buffer.getInt() != TASK_TYPE_VOID.ordinal()) {
      Logger.getLogger().error("libgit2", "clone on failure not returning void");
    } else if (buffer.getLong() != MESSAGE_END.ordinal()) {
      Logger.getLogger().error("libgit2", "Message on failure is not properly ended");
    } else {
      UI_EXECUTOR.execute(() -> harmonyWorker.done("Failure"));
    }
  }

  @Override
  public void conclude() {
    // try-with-resources closes the JGit handle on every branch; an IOException, such as a missing
    // repository folder, counts as failure.
    try (final Git git = Git.open(localRepoPath)) {
      final GitService gitService = GitService.getGitService("javafx");
      final String currentVersion = gitService.getCurrentVersion(git);
      System.out.println("Current tag : " + currentVersion);
      System.out.println("Latest tag : " + latestTag);
      if (currentVersion.equals(latestTag)) {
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
    return "repo NaME" + localRepoPath.getAbsolutePath();
  }
}
