/*
 * Reads every tag of a local repository and delivers them as a list of strings to a consumer on
 * the UI executor. There is no HarmonyWorker, so start and process only consume and check their
 * buffers. onSuccess decodes a length-prefixed list of tags, while onFailure delivers an empty
 * list. A malformed reply is logged and the consumer is not called.
 */
package com.microchip.contentmanager.git;

import com.microchip.contentmanager.logging.Logger;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import static com.microchip.contentmanager.git.Libgit2Type.*;

public class ReadAllTagsTask extends GitTask{
  private final File localRepoPath;
  private Consumer<List<String>> consumer;

  public ReadAllTagsTask(final File localRepoPath, final Consumer<List<String>> consumer,
                         final Executor uiExecutor){
    // LOCAL_READ_ALL_TAGS has ordinal 21; the worker is null, hence the overridden start and
    // process.
    super(LOCAL_READ_ALL_TAGS.ordinal(), null, uiExecutor);
    this.localRepoPath=localRepoPath;
    this.consumer=consumer;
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
    // Success layout: int TASK_TYPE_LIST (9), int tag count, then per tag an int byte length and
    // that many bytes, then long MESSAGE_END (1). Two tags "v1" and "v2" arrive as 2, 2, "v1", 2,
    // "v2".
    if (buffer.getInt() != TASK_TYPE_LIST.ordinal()) {
      Logger.getLogger().error("libgit2", "readAllTags on success not returning int");
    } else {
      int numberOfTags = buffer.getInt();
      List<String> tags = new ArrayList<>();
      for (int i = 0; i < numberOfTags; i++) {
        int tagLength = buffer.getInt();
        byte[] data = new byte[tagLength];
        buffer.get(data, 0, tagLength);
        // Bytes are decoded with the platform default charset.
        String tag = new String(data);
        tags.add(tag);
      }
      // The list is built before the end marker is checked, but it reaches the consumer only if
      // the marker matches.
      if (buffer.getLong() != MESSAGE_END.ordinal()) {
        Logger.getLogger().error("libgit2", "Message on success is not properly ended");
      } else
        UI_EXECUTOR.execute(() -> consumer.accept(tags));
    }
  }

  @Override
  public void onFailure(ByteBuffer buffer) {
    if (buffer.getInt() != TASK_TYPE_VOID.ordinal()) {
      Logger.getLogger().error("libgit2", "readAllTags on failure not returning void");
    } else if (buffer.getLong() != MESSAGE_END.ordinal()) {
      Logger.getLogger().error("libgit2", "Message on failure is not properly ended");
    } else {
      // To the consumer, a failure looks the same as a repository with no tags.
      UI_EXECUTOR.execute(() -> consumer.accept(new ArrayList<>()));
    }
  }

  @Override
  public String toString() {
    return "repo NaME" + localRepoPath.getAbsolutePath();
  }
}
