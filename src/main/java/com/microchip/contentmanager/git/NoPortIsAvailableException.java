/*
 * Checked exception carrying a message and the underlying cause.
 */
package com.microchip.contentmanager.git;

public class NoPortIsAvailableException extends Exception {
  public NoPortIsAvailableException(String message, Throwable cause) {
    super(message, cause);
  }

}
