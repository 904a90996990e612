/*
 * Values exchanged as ordinals in message buffers and command arguments, so reordering or
 * inserting constants changes every number read and sent.
 */
package com.microchip.contentmanager.git;

public enum Libgit2Type {
  MESSAGE_START,
  MESSAGE_END,

  TASK_STARTED,
  TASK_PROGRESS,
  TASK_ON_SUCCESS,
  TASK_ON_FAILURE,

  TASK_PROGRESS_VALUE,
  TASK_TYPE_VOID,
  TASK_TYPE_INT,
  TASK_TYPE_LIST,

  LOG_COMMAND,
  LOG_ERROR,
  LOG_WARN,
  LOG_INFO,
  LOG_DEBUG,

  // used in libgit2
  REMOTE_LS_REPOSITORY,
  REMOTE_FETCH,
  REMOTE_READ_ALL_TAGS,
  LOCAL_CHECKOUT_TAG,
  LOCAL_IS_CLEAN,
  LOCAL_CLEAN,
  LOCAL_READ_ALL_TAGS,
  LOCAL_READ_CURRENT_TAG,
  GIT_CLONE
}
