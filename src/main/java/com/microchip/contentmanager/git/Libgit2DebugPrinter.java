/*
 * Runnable whose run method loops forever without work, never returning.
 */
package com.microchip.contentmanager.git;

public class Libgit2DebugPrinter implements Runnable {

  @Override
  public void run() {
    while (true) {

    }
  }
}
