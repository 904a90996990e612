/*
 * Base for tasks whose progress and results arrive as binary messages, each tagged with a
 * Libgit2Type ordinal. handleBuffer reads that tag and routes the rest of the buffer to start,
 * process, log, onSuccess or onFailure. Each of these reads its fields in a fixed order and checks
 * a trailing MESSAGE_END long. Results reach the HarmonyWorker only through the UI executor.
 * Subclasses supply getArgs and the two result callbacks, and may override the rest.
 */
package com.microchip.contentmanager.git;

import com.microchip.contentmanager.logging.Logger;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.concurrent.Executor;

import static com.microchip.contentmanager.git.Libgit2Type.*;

public abstract class GitTask {
  /**
   * Shared by all tasks; each constructor takes the current value and increments it, so the first
   * task gets token 0 and the next gets 1.
   */
  protected static int lastToken = 0;
  protected final int commandToken;
  protected final int commandID;
  protected final Executor UI_EXECUTOR;

  protected HarmonyWorker harmonyWorker;
  protected SocketChannel socketChannel;
  private Process process = null;

  public GitTask(int commandID, HarmonyWorker harmonyWorker, Executor uiExecutor) {
    this.commandToken = lastToken++;
    this.commandID = commandID;
    this.harmonyWorker = harmonyWorker;
    this.UI_EXECUTOR = uiExecutor;
  }


  public SocketChannel getSocketChannel() {
    return socketChannel;
  }

  public void setSocketChannel(SocketChannel socketChannel) {
    this.socketChannel = socketChannel;
  }

  public long getCommandToken() {
    return commandToken;
  }

  public int getCommandID() {
    return commandID;
  }

  public Process getProcess() {
    return process;
  }

  /**
   * A task with no process attached counts as alive; only an attached process that has exited
   * makes this false.
   */
  public boolean isProcessAlive() {
    if (process == null) {
      return true;
    }
    return process.isAlive();
  }

  public void setProcess(Process process) {
    this.process = process;
  }

  @Override
  public String toString() {
    return commandID + " " + commandToken;
  }

  public abstract String[] getArgs();

  /**
   * A start message carries only the end marker; the worker is started even when that check fails.
   */
  public void start(final ByteBuffer buffer) {
    if (buffer.getLong() != MESSAGE_END.ordinal()) {
      Logger.getLogger().error("libgit2", "Message Start is not properly ended");
    }
    UI_EXECUTOR.execute(() -> harmonyWorker.start(100));
  }

  /**
   * Layout: int TASK_PROGRESS_VALUE (6), int progress, long MESSAGE_END (1); progress is forwarded
   * only when both checks pass.
   */
  public void process(final ByteBuffer buffer) {
    int progressValueType = buffer.getInt();
    if (progressValueType != TASK_PROGRESS_VALUE.ordinal()) {
      Logger.getLogger().error("libgit2", "progress value not found");
    } else {
      int currentProgress = buffer.getInt();
      if (buffer.getLong() != MESSAGE_END.ordinal()) {
        Logger.getLogger().error("libgit2", "Message progress is not properly ended");
      } else {
        UI_EXECUTOR.execute(() -> harmonyWorker.process(currentProgress));
      }
    }
  }

  /**
   * Layout: int level ordinal, int context length and that many bytes, int value length and that
   * many bytes, then the end marker; for example level 12 selects LOG_WARN. Bytes are decoded with
   * the platform default charset.
   */
  public void log(final ByteBuffer buffer) {
    int ordinal = buffer.getInt();
    // An ordinal outside the enum range throws ArrayIndexOutOfBoundsException.
    Libgit2Type logLevel = Libgit2Type.values()[ordinal];
    int contextLength = buffer.getInt();
    byte[] data = new byte[contextLength];
    buffer.get(data, 0, contextLength);
    String context = new String(data);

    int valueLength = buffer.getInt();
    data = new byte[valueLength];
    buffer.get(data, 0, valueLength);
    String value = new String(data);

    if (buffer.getLong() != MESSAGE_END.ordinal()) {
      Logger.getLogger().error("libgit2", "Message progress is not properly ended");
      return;
    }

    switch (logLevel) {
      case LOG_ERROR:
        Logger.getLogger().error(context, value + " context length = " + contextLength + " value length = " + valueLength);
        break;
      case LOG_WARN:
        Logger.getLogger().warn(context, value + " context length = " + contextLength + " value length = " + valueLength);
        break;
      case LOG_INFO:
        Logger.getLogger().info(context, value);
        break;
      case LOG_DEBUG:
        Logger.getLogger().debug(context, value);
        break;
      default:
        Logger.getLogger().error("libgit2", "Unknown log level " + logLevel);
        break;
    }
  }

  public abstract void onSuccess(final ByteBuffer buffer);

  public abstract void onFailure(final ByteBuffer buffer);

  /**
   * Returns false only for success and failure messages, which end a task's exchange; every other
   * type, including an unknown one, returns true.
   */
  public boolean handleBuffer(ByteBuffer buffer) {
    int ordinal = buffer.getInt();
    Libgit2Type messageType = Libgit2Type.values()[ordinal];
    switch (messageType) {
      case TASK_STARTED:
        start(buffer);
        return true;
      case TASK_PROGRESS:
        process(buffer);
        return true;
      case TASK_ON_SUCCESS:
        onSuccess(buffer);
        return false;
      case TASK_ON_FAILURE:
        onFailure(buffer);
        return false;
      case LOG_COMMAND:
        log(buffer);
        return true;
      default:
        Logger.getLogger().error("libgit2", "No proper messager type found : " + messageType);
        return true;
    }
  }

  public void destroy() {

  }

  public void conclude() {

  }
}
