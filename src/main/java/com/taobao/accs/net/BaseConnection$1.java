package com.taobao.accs.net;

import java.util.LinkedHashMap;
import java.util.Map;

// Keeps at most 10 entries, dropping the eldest one.
class BaseConnection$1 extends LinkedHashMap {
    final b a;

    /**
     * Any entry beyond the tenth causes the oldest inserted entry to be removed after each put.
     */
    BaseConnection$1(b connection) {
        this.a = connection;
    }

    @Override // java.util.LinkedHashMap
    protected boolean removeEldestEntry(Map.Entry entry) {
        return size() > 10;
    }
}
