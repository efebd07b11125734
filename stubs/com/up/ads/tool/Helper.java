/*
 * Stand-in for the UPAds ad SDK's helper (com.up.ads.tool): runs work on a small worker pool.
 */
package com.up.ads.tool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Helper {
    private static final ExecutorService sWorkPool = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "UPAdsWork");
        thread.setDaemon(true);
        return thread;
    });

    public static void runInWorkThreadPool(Runnable runnable) {
        sWorkPool.execute(runnable);
    }
}
