/*
 * Adds numeric progress updates to the infinite worker, as GitWorker posts them.
 */
package com.microchip.contentmanager.git;

public interface HarmonyWorker extends HarmonyInfiniteWorker {

    void process(Integer progress);

}
