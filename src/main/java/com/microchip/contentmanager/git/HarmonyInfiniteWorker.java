/*
 * Callback contract for a progress display that takes a start total and a completion message.
 */
package com.microchip.contentmanager.git;

public interface HarmonyInfiniteWorker {

    void start(Integer total);

    void done(String message);
}
