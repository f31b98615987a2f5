/*
 * Process-wide singleton that fetches a socket URL and authentication string over HTTP through
 * NetUtils.clientConnect, then builds a Socket.IO manager on the websocket transport. connect()
 * starts that fetch when no socket exists yet, and sets a pending flag so the HTTP response can
 * finish the connection once the URL arrives. After the socket connects, it emits "login" with the
 * stored authentication. A "login_ok" reply schedules a device-list fetch and one "follow" emit
 * per device id. Device status changes and connect errors are passed to one optional listener.
 */
package com.quavetor.cloudapp.socket;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.quavetor.cloudapp.model.DeviceIdData;
import com.quavetor.cloudapp.model.PushCloudStatusData;
import com.quavetor.cloudapp.net.ApiConst;
import com.quavetor.cloudapp.net.NetUtils;

import io.socket.client.IO;
import io.socket.client.Manager;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SocketApi {

    private static final String TAG = "SocketApi";

    private static final String SOCKET_PATH = "/socket.io";
    private String url;
    private String authentication;
    /**
     * Set when connect() runs before the socket exists; initSocket's response replays connect() if
     * it is set, and connect() clears it once a socket is available.
     */
    private boolean mConnectPending;
    /**
     * Static and assigned at most once, in initSocket; disconnect() leaves it in place, so a later
     * connect() reuses the same socket.
     */
    private static Socket mSocket;
    public static Manager mManager;
    public ReceiveDeviceStatusListener listener;

    /**
     * JVM class initialization creates INSTANCE exactly once, on the first getInstance() call.
     */
    private static class RetrofitHolder {
        private static final SocketApi INSTANCE = new SocketApi();
    }

    public static SocketApi getInstance() {
        return SocketApi.RetrofitHolder.INSTANCE;
    }

    /**
     * Asynchronous: url and authentication are overwritten on every non-null response, but the
     * socket is built only when url is non-empty and no socket exists yet. A failed request is
     * ignored, which leaves any pending connect waiting until connect() is called again.
     */
    public void initSocket() {
        NetUtils.getInstance().clientConnect(new Callback<PushCloudStatusData>() {
            @Override
            public void onResponse(Call<PushCloudStatusData> call, Response<PushCloudStatusData> response) {
                PushCloudStatusData data = response.body();
                if (data != null) {
                    url = data.getUrl();
                    authentication = data.getAuthentication();
                    if (ApiConst.OPEN_LOG) {
                        Log.i(TAG, " url=" + url);
                    }
                    if (!TextUtils.isEmpty(url) && mSocket == null) {
                        try {
                            IO.Options options = new IO.Options();
                            // Limits the manager to the websocket transport and the fixed
                            // "/socket.io" path.
                            options.transports = new String[]{"websocket"};
                            options.path = SOCKET_PATH;
                            mManager = new Manager(new URI(url), options);
                            // Uses the root namespace "/".
                            mSocket = mManager.socket("/");
                            // Replays a connect() request that arrived before the URL; without
                            // this replay that request would be lost.
                            if (mConnectPending) {
                                connect();
                            }
                        } catch (URISyntaxException e) {
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<PushCloudStatusData> call, Throwable t) {

            }
        });

    }

    public Socket getSocket() {
        if (mSocket != null) {
            return mSocket;
        }
        return null;
    }

    public String getUrl() {
        return url;
    }

    public String getAuthentication() {
        return authentication;
    }

    /**
     * With no socket, this only starts initSocket() and returns; the real connect happens later
     * from the response. With a socket, it registers handlers and connects.
     */
    public void connect() {
        if (getSocket() == null) {
            if (ApiConst.OPEN_LOG) {
                Log.i(TAG, "请先初始化socket");
            }
            // connect once the url has arrived
            mConnectPending = true;
            initSocket();
            return;
        }
        mConnectPending = false;
        Socket socket = getSocket();
        // disconnect() removes exactly these seven handlers, so both lists must be changed
        // together.
        socket.on(Socket.EVENT_CONNECT, onConnect);
        socket.on(Socket.EVENT_DISCONNECT, onDisconnect);
        socket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);

        socket.on("login_ok", onLoginOk);
        socket.on("login_error", onLoginError);
        socket.on("follow_ok", onFollowOk);
        socket.on("device.status_change", onDeviceStatusChange);
        socket.connect();
    }

    public void disconnect() {
        if (getSocket() == null) {
            if (ApiConst.OPEN_LOG) {
                Log.i(TAG, "请先初始化socket");
            }
            return;
        }
        Socket socket = getSocket();
        // Disconnects first and only then detaches the handlers.
        socket.disconnect();
        socket.off(Socket.EVENT_CONNECT, onConnect);
        socket.off(Socket.EVENT_DISCONNECT, onDisconnect);
        socket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
        socket.off("login_ok", onLoginOk);
        socket.off("login_error", onLoginError);
        socket.off("follow_ok", onFollowOk);

        socket.off("device.status_change", onDeviceStatusChange);
    }

    /**
     * Passes args straight through to the socket; with no socket it logs and drops the event.
     */
    public void emit(String event, Object... args) {
        if (getSocket() == null) {
            if (ApiConst.OPEN_LOG) {
                Log.i(TAG, "请先初始化socket");
            }
            return;
        }
        getSocket().emit(event, args);
    }

    /**
     * Same as emit("follow", args).
     */
    public void followEmit(Object... args) {
        if (getSocket() == null) {
            if (ApiConst.OPEN_LOG) {
                Log.i(TAG, "请先初始化socket");
            }
            return;
        }
        getSocket().emit("follow", args);
    }

    public void emitFollowAllDevice() {
        if (getSocket() == null) {
            if (ApiConst.OPEN_LOG) {
                Log.i(TAG, "请先初始化socket");
            }
            return;
        }
        // Waits 1000 ms on the main looper before requesting the device list.
        new Handler(Looper.getMainLooper()).postDelayed(() ->
                NetUtils.getInstance().getDeviceList(new Callback<DeviceIdData>() {
                    @Override
                    public void onResponse(Call<DeviceIdData> call, Response<DeviceIdData> response) {
                        DeviceIdData deviceIdData = response.body();
                        if (deviceIdData != null) {
                            if (getSocket() != null) {
                                // One "follow" emit per id, each carrying a single id; for
                                // example, a list of three ids produces three emits.
                                for (int i = 0; i < deviceIdData.getDeviceIdList().size(); i++) {
                                    getSocket().emit("follow", deviceIdData.getDeviceIdList().get(i));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<DeviceIdData> call, Throwable t) {
                    }
                }), 1000);
    }

    /**
     * Sends the authentication from the latest HTTP response; the server answers with "login_ok"
     * or "login_error".
     */
    private final Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (ApiConst.OPEN_LOG) {
                Log.i(TAG, " onConnect=" + Arrays.toString(args));
            }
            getSocket().emit("login", getAuthentication());
        }
    };
    private final Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (ApiConst.OPEN_LOG) {
                Log.i(TAG, " onDisconnect=" + Arrays.toString(args));
            }

        }
    };
    /**
     * Passes the raw Socket.IO error arguments to the listener, if one is set.
     */
    private final Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (ApiConst.OPEN_LOG) {
                Log.i(TAG, " onConnectError=" + Arrays.toString(args));
            }
            if (listener != null) {
                listener.receiveConnectError(args);
            }

        }
    };

    /**
     * Runs after every successful login, so each reconnect-and-login cycle follows all devices
     * again.
     */
    private final Emitter.Listener onLoginOk = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (ApiConst.OPEN_LOG) {
                Log.i(TAG, " onLoginOk=" + Arrays.toString(args));
            }
            emitFollowAllDevice();
        }
    };

    /**
     * Only logs; a follow confirmation changes no state.
     */
    private final Emitter.Listener onFollowOk = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (ApiConst.OPEN_LOG) {
                Log.i(TAG, " onFollowOk=" + Arrays.toString(args));
            }

        }
    };
    /**
     * Only logs; after a login error no follow is sent.
     */
    private final Emitter.Listener onLoginError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (ApiConst.OPEN_LOG) {
                Log.i(TAG, " onLoginError=" + Arrays.toString(args));
            }

        }
    };
    /**
     * Passes the event arguments to the listener unchanged; without a listener the update is only
     * logged.
     */
    private final Emitter.Listener onDeviceStatusChange = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (ApiConst.OPEN_LOG) {
                Log.i(TAG, " onDeviceStatusChange=" + Arrays.toString(args));
            }
            if (listener != null) {
                listener.receiveDeviceStatus(args);
            }
        }
    };

    /**
     * Both methods receive the raw Socket.IO event arguments.
     */
    public interface ReceiveDeviceStatusListener {
        void receiveDeviceStatus(Object... args);

        void receiveConnectError(Object... args);
    }

    public ReceiveDeviceStatusListener getListener() {
        return listener;
    }

    /**
     * Holds one listener: setting a new one replaces the old, and null stops forwarding.
     */
    public void setListener(ReceiveDeviceStatusListener listener) {
        this.listener = listener;
    }
}
