// Stands in for OkGo 3's CacheMode (only the mode the app uses: no cache).
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
