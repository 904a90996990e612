/*
 * Unchecked error recording the type found where MESSAGE_END, ordinal 1, was required.
 */
package com.microchip.contentmanager.git;

import static com.microchip.contentmanager.git.Libgit2Type.*;

public class NotProperTLVEnd extends RuntimeException{
  public final long found, need;

  public NotProperTLVEnd(long found) {
    need = MESSAGE_END.ordinal();
    this.found = found;
  }
}
