/*
 * Unchecked error recording the type found where MESSAGE_START, ordinal 0, was required first.
 */
package com.microchip.contentmanager.git;

import static com.microchip.contentmanager.git.Libgit2Type.*;

public class NotProperTLVStart extends RuntimeException{
  public final long found, need;

  public NotProperTLVStart(long found) {
    need= MESSAGE_START.ordinal();
    this.found = found;
  }
}
