/*
 * Builds git tasks and hands them to a single TaskManager. newInstance creates the service only on
 * Windows and only when the TaskManager can be constructed, returning null otherwise, so callers
 * must check for null. Each git method wraps its arguments in the matching GitTask subclass and
 * submits it. Results come back later through the worker or consumer given.
 */
package com.microchip.contentmanager.git;

import com.microchip.contentmanager.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

public class Libgit2Service {
  private final TaskManager taskManager;

  private Libgit2Service(TaskManager taskManager) {
    this.taskManager = taskManager;
  }

  public static Libgit2Service newInstance() {
    // On any other OS no TaskManager is created.
    if (!OperatingSystemUtil.isWindows()) {
      Logger.getLogger().debug("libgit2", "Can't be instantiated. Unsupported OS");
      return null;
    } else {
      Logger.getLogger().debug("libgit2", "supported Operating System found: Windows OS");
    }

    TaskManager taskManager;
    try {
      taskManager = new TaskManager();
      Logger.getLogger().debug("libgit2", "Task Manager has been initialized");
    } catch (IOException ex) {
      Logger.getLogger().debug("libgit2", "Task Manager can't be initialized " + ex.getMessage());
      return null;
    }
    return new Libgit2Service(taskManager);
  }

  /**
   * @param localRepoPath The path to the local repository
   */
  public void gitClone(final File localRepoPath, final String remoteRepoURL, final String latestTag,
                       final HarmonyWorker cloneWorker, final Executor uiExecutor) {
    GitTask gitTask = new CloneTask(localRepoPath, remoteRepoURL, latestTag, cloneWorker, uiExecutor);
    taskManager.submitTask(gitTask);
  }

  public void gitUpdate(final File localRepoPath, final String latestTag,
                        final HarmonyWorker updateWorker, final Executor uiExecutor) {
    GitTask gitTask = new UpdateTask(localRepoPath, latestTag, updateWorker, uiExecutor);
    taskManager.submitTask(gitTask);
  }

  public void gitBulkClone(final List<GitTask> tasks) {

  }

  public void destroy() {
    if (taskManager != null) {
      taskManager.destroy();
    }
  }

  /**
   * Returns the submitted task so the caller keeps a handle on it, for example its process or
   * token.
   */
  GitTask gitCheckout(final File path, final String version,
                              final HarmonyWorker worker, final Executor uiExecutor) {
    GitTask gitTask = new CheckoutTask(path, version, worker, uiExecutor);
    taskManager.submitTask(gitTask);
    return gitTask;
  }

  /**
   * The consumer receives true only when no files are reported changed.
   */
  GitTask isClean(final File path, final Consumer<Boolean> consumer, final Executor uiExecutor) {
    GitTask gitTask=new IsCleanTask(path, consumer, uiExecutor);
    taskManager.submitTask(gitTask);
    return gitTask;
  }

  void localReadAllTags(final File path, final Consumer<List<String>> consumer,
                        final Executor uiExecutor){
    // Unlike gitCheckout and isClean, the task is not returned to the caller.
    GitTask gitTask=new ReadAllTagsTask(path, consumer, uiExecutor);
    taskManager.submitTask(gitTask);
  }
}
