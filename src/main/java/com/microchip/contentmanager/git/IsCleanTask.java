/*
 * Asks whether a local repository has uncommitted changes and hands a Boolean to a consumer on the
 * UI executor. It has no HarmonyWorker, so start and process are overridden to consume and check
 * their buffers without touching a worker. onSuccess reads the changed-file count and reports true
 * only for zero. onFailure reports false.
 */
package com.microchip.contentmanager.git;

import com.microchip.contentmanager.logging.Logger;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import static com.microchip.contentmanager.git.Libgit2Type.*;

public class IsCleanTask extends GitTask {
  private final File localRepoPath;
  private Consumer<Boolean> consumer;

  public IsCleanTask(File localRepoPath, Consumer<Boolean> consumer, Executor uiExecutor) {
    // The worker is null, which is why the base start and process, which post to the worker, must
    // not run for this task.
    super(LOCAL_IS_CLEAN.ordinal(), null, uiExecutor);
    this.localRepoPath = localRepoPath;
    this.consumer = consumer;
  }

  @Override
  public String[] getArgs() {
    return new String[]{Objects.toString(commandID), Objects.toString(commandToken),
        localRepoPath.getAbsolutePath()};
  }

  @Override
  public void start(ByteBuffer buffer) {
    if (buffer.getLong() != MESSAGE_END.ordinal()) {
      Logger.getLogger().error("libgit2", "Message Start is not properly ended");
    }
  }

  @Override
  public void process(ByteBuffer buffer) {
    int progressValueType = buffer.getInt();
    if (progressValueType != TASK_PROGRESS_VALUE.ordinal()) {
      Logger.getLogger().error("libgit2", "progress value not found");
    } else {
      // progress value is read but not reported
      buffer.getInt();
      if (buffer.getLong() != MESSAGE_END.ordinal()) {
        Logger.getLogger().error("libgit2", "Message progress is not properly ended");
      }
    }
  }

  @Override
  public void onSuccess(ByteBuffer buffer) {
    // Success layout: int TASK_TYPE_INT (8), int changed-file count, long MESSAGE_END (1); a count
    // of 3 gives false and 0 gives true. Unlike the clone and checkout tasks, a null buffer is not
    // handled here.
    if (buffer.getInt() != TASK_TYPE_INT.ordinal()) {
      Logger.getLogger().error("libgit2", "isClean on success not returning int");
    } else {
      int changedFiles = buffer.getInt();
      if (buffer.getLong() != MESSAGE_END.ordinal()) {
        Logger.getLogger().error("libgit2", "Message on success is not properly ended");
      } else {
        Logger.getLogger().error("libgit2", localRepoPath.getName() + " isClean files changed " + changedFiles);
        UI_EXECUTOR.execute(() -> consumer.accept(changedFiles == 0));
      }
    }
  }

  @Override
  public void onFailure(ByteBuffer buffer) {
    // A well-formed failure reports the repository as not clean; a malformed one is only logged
    // and the consumer is never called.
    if (buffer.getInt() != TASK_TYPE_VOID.ordinal()) {
      Logger.getLogger().error("libgit2", "clone on failure not returning void");
    } else if (buffer.getLong() != MESSAGE_END.ordinal()) {
      Logger.getLogger().error("libgit2", "Message on failure is not properly ended");
    } else {
      UI_EXECUTOR.execute(() -> consumer.accept(false));
    }
  }

  @Override
  public String toString() {
    return "repo NaME" + localRepoPath.getAbsolutePath();
  }
}
