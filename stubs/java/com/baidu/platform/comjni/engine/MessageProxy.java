// Stand-in for the Baidu Map SDK's engine message bridge (map/render SDK, not served): delivers engine messages by id
// to the handlers registered for that id. dispatchMessage is where the engine's messages come in.
package com.baidu.platform.comjni.engine;

import com.baidu.platform.comapi.util.h;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageProxy {
    private static final Map<Integer, List<h>> sHandlers = new HashMap<>();

    public static synchronized void registerMessageHandler(int what, h handler) {
        List<h> handlers = sHandlers.get(what);
        if (handlers == null) {
            handlers = new ArrayList<>();
            sHandlers.put(what, handlers);
        }
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static synchronized void unRegisterMessageHandler(int what, h handler) {
        List<h> handlers = sHandlers.get(what);
        if (handlers != null) {
            handlers.remove(handler);
        }
    }

    public static synchronized void dispatchMessage(int what, int arg1, int arg2) {
        List<h> handlers = sHandlers.get(what);
        if (handlers == null) {
            return;
        }
        for (h handler : handlers) {
            handler.obtainMessage(what, arg1, arg2).sendToTarget();
        }
    }
}
