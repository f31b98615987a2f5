// Stand-in for the Baidu Map SDK's worker pool (map/render SDK, not served): one background thread.
package com.baidu.platform.comapi.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class i {
    private static ExecutorService sExecutor;

    public static synchronized ExecutorService b() {
        if (sExecutor == null) {
            sExecutor = Executors.newSingleThreadExecutor(r -> {
                Thread thread = new Thread(r, "map-worker");
                thread.setDaemon(true);
                return thread;
            });
        }
        return sExecutor;
    }
}
