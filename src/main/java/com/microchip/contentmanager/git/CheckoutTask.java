/*
 * Asks for a local repository to be checked out at a given tag and reports the outcome to a
 * HarmonyWorker through the UI executor. getArgs supplies the command number, token, repository
 * path and tag. onSuccess and onFailure parse the final reply buffer. conclude checks the result
 * on its own by opening the repository with JGit and comparing its current version to the tag. A
 * null buffer skips parsing, which is how conclude reuses both callbacks.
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

public class CheckoutTask extends GitTask {
  private final File localRepoPath;
  private final String latestTag;

  public CheckoutTask(File localRepoPath, String latestTag, HarmonyWorker checkoutWorker, Executor uiExecutor) {
    // LOCAL_CHECKOUT_TAG has ordinal 18, so commandID is 18 and getArgs sends "18" first.
    super(LOCAL_CHECKOUT_TAG.ordinal(), checkoutWorker, uiExecutor);
    this.localRepoPath = localRepoPath;
    this.latestTag = latestTag;
  }

  @Override
  public String[] getArgs() {
    return new String[]{Objects.toString(commandID), Objects.toString(commandToken),
        localRepoPath.getAbsolutePath(), latestTag};
  }

  @Override
  public void onSuccess(ByteBuffer buffer) {
    // After handleBuffer has consumed the type int, a reply holds an int return type that must
    // equal TASK_TYPE_VOID (7), then a long that must equal MESSAGE_END (1); a mismatch is only
    // logged and the worker is never told done.
    if (buffer == null) {
      UI_EXECUTOR.execute(() -> harmonyWorker.done("Success"));
    } else if (buffer.getInt() != TASK_TYPE_VOID.ordinal()) {
      Logger.getLogger().error("libgit2", "checkout on success not returning void");
    } else if (buffer.getLong() != MESSAGE_END.ordinal()) {
      Logger.getLogger().error("libgit2", "checkout Message on success is not properly ended");
    } else {
      UI_EXECUTOR.execute(() -> harmonyWorker.done("Success"));
    }
  }

  @Override
  public void onFailure(ByteBuffer buffer) {
    if (buffer == null) {
      UI_EXECUTOR.execute(() -> harmonyWorker.done("Failure"));
    } else if (buffer.getInt() != TASK_TYPE_VOID.ordinal()) {
      Logger.getLogger().error("libgit2", "checkout on failure not returning void");
    } else if (buffer.getLong() != MESSAGE_END.ordinal()) {
      Logger.getLogger().error("libgit2", "checkout Message on failure is not properly ended");
    } else {
      UI_EXECUTOR.execute(() -> harmonyWorker.done("Failure"));
    }
  }

  @Override
  public void conclude() {
    try (final Git git = Git.open(localRepoPath)) {
      final GitService gitService = GitService.getGitService("javafx");
      final String currentVersion = gitService.getCurrentVersion(git);
      System.out.println("Current tag : " + currentVersion);
      System.out.println("Latest tag : " + latestTag);
      // The worker sees "Success" only when the current version matches the requested tag exactly;
      // failing to open the repository reports "Failure".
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
    return "repo name" + localRepoPath.getAbsolutePath();
  }
}
