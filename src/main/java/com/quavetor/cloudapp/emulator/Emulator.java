/*
 * Connects to a remote Android emulator over gRPC on a background thread and streams its screen
 * back over WebRTC, with this side answering the emulator's offer. The connect thread requests an
 * RTC stream id, reads the screen size from the hardware config, then loops over incoming JSEP
 * messages. A "start" message builds the peer connection, an "sdp" message is answered, and
 * "candidate" messages are added or held until the peer connection exists. Touch and key input go
 * over the data channels the emulator opens, while mouse, sensor and GPS calls use the blocking
 * controller stub. disconnect stops the loop, waits for the thread and frees the peer connection.
 */
package com.quavetor.cloudapp.emulator;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.android.emulator.control.EmulatorControllerGrpc;
import com.android.emulator.control.EmulatorStatus;
import com.android.emulator.control.Entry;
import com.android.emulator.control.GpsState;
import com.android.emulator.control.JsepMsg;
import com.android.emulator.control.KeyboardEvent;
import com.android.emulator.control.MouseEvent;
import com.android.emulator.control.ParameterValue;
import com.android.emulator.control.RtcGrpc;
import com.android.emulator.control.RtcId;
import com.android.emulator.control.SensorValue;
import com.android.emulator.control.Touch;
import com.android.emulator.control.TouchEvent;
import com.blankj.utilcode.util.LogUtils;
import com.google.protobuf.Empty;

import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

public class Emulator {

    private static final String TAG = "Emulator";

    /**
     * Written by the connect thread and read or cleared by disconnect on the caller's thread,
     * hence volatile.
     */
    private volatile ManagedChannel mChannel;

    /**
     * mState starts at UNINIT and moves to INITED on the first connection-state callback; nothing
     * here sets it back.
     */
    public interface State {
        int UNINIT = 1;
        int INITED = 2;
    }

    private PeerConnectionFactory mPCFactory;

    private EmulatorControllerGrpc.EmulatorControllerBlockingStub mEmulatorStub;

    private RtcGrpc.RtcBlockingStub mRtcStub;

    private int mState = State.UNINIT;

    /**
     * Data channels opened by the emulator, keyed by label and filled from onDataChannel; the
     * input methods look up "touch" and "keyboard", and send nothing until those entries exist.
     */
    public Map<String, DataChannel> mEventForwarders = new HashMap<>();

    /**
     * Last remote offer and its type, kept so that an offer arriving before "start" can be applied
     * once the peer connection exists.
     */
    private String mSdp;

    private SessionDescription.Type mSdpType;

    private SdpObserver mSdpObserver;

    /**
     * Stream id returned by requestRtcStream; it subscribes to incoming JSEP messages and tags
     * every outgoing one.
     */
    private RtcId mId;

    private PeerConnection mPeerConnection;

    /**
     * Emulator screen size in pixels from hw.lcd.width and hw.lcd.height; both stay 0 until the
     * connect thread parses them.
     */
    private int mEmulatorWidth;
    private int mEmulatorHeight;

    /**
     * Entries from getStatus that getConfig searches; null until that call returns.
     */
    private List<Entry> mHardwareConfig;

    /**
     * ICE candidates received before the peer connection exists; they are replayed after "start".
     */
    private ArrayList<IceCandidate> mCaArray = new ArrayList<>();
    /**
     * Checked only between messages, so a blocked wait for the next message ends when disconnect
     * shuts the channel, not through this flag.
     */
    private volatile boolean mConnectFlag = true;

    /**
     * Sent to the server as the gRPC user agent string.
     */
    private String mAuthentication;

    /**
     * Label text followed by the latest round-trip time from "rttMs" messages, e.g. 42 gives the
     * label plus "42ms".
     */
    public  String rtt="网络延迟: ";
    public  String touchDelay="触控延迟: ";
    /**
     * Time of the previous touch send, used only to log the gap between touches.
     */
    private long lastTouchMs;
    // Input is sent one event at a time, in the order it came.
    private final ExecutorService mInputExecutor = Executors.newSingleThreadExecutor();

    /**
     * WebRTC must be initialized before the factory builder runs, so the global initialize comes
     * first and the connection starts last, once the factory exists.
     */
    private Emulator(Context context, EglBase eglBase, String authentication,String grpcAddress, Callback callback) {

        // Seeded here so the first touch logs the time since construction.
        lastTouchMs = System.currentTimeMillis();

        mCallback = callback;

        PeerConnectionFactory.InitializationOptions options =
                PeerConnectionFactory.InitializationOptions.builder(context)
                        .setEnableInternalTracer(true)
                        .setFieldTrials("WebRTC-H264HighProfile/Enabled/")
                        .createInitializationOptions();

        PeerConnectionFactory.initialize(options);

        // PeerConnectionFactory.Options Class used to specify options to PeerConnectionFactory constructor.
        final PeerConnectionFactory.Options factoryOptions = new PeerConnectionFactory.Options();
        // NetworkMonitor None-Op
        factoryOptions.disableNetworkMonitor = true;
        // The codec factories share the caller's EGL context, so decoded frames can be drawn by
        // views bound to that same context; the encoder flags turn on Intel VP8 and H.264 high
        // profile.
        mPCFactory = PeerConnectionFactory.builder()
                .setVideoDecoderFactory(new DefaultVideoDecoderFactory(eglBase.getEglBaseContext()))
                .setVideoEncoderFactory(new DefaultVideoEncoderFactory(eglBase.getEglBaseContext(), true, true))
                .setOptions(factoryOptions)
                .createPeerConnectionFactory();

        mAuthentication = authentication;
        // Returns at once; the stubs, id and screen size stay unset until the connect thread fills
        // them.
        startConnectEmulator(grpcAddress);
    }

    /**
     * onFailed is called from the connect thread, and onReady and onAddStream from WebRTC's
     * callback threads, so none of them run on the UI thread here.
     */
    private Callback mCallback;

    private Thread mConnectThread;

    public interface Callback {
        void onAddStream(MediaStream stream);

        void onReady();

        void onFailed();
    }


    /**
     * Each call initializes WebRTC again and opens a new connection to the given gRPC target.
     */
    public static Emulator getEmulator(Context context, EglBase eglBase, String authentication,String grpcAddress, Callback callback) {
        return new Emulator(context, eglBase,authentication, grpcAddress, callback);
    }

    public int getState() {
        return mState;
    }

    /**
     * Scales a view coordinate to emulator pixels. Each axis uses its own ratio, e.g. left 100,
     * right 1180, emulator width 720 and x 640 give (540 / 1080) * 720 = 360. The event goes over
     * the blocking gRPC stub, not a data channel.
     */
    public void sendMouse(MotionEvent event, final Rect videoRect) {
        if (event == null) {
            return;
        }
        // The caller may recycle the event once it returns.
        final MotionEvent motionEvent = MotionEvent.obtain(event);

        mInputExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Down and move send the button as held (1), up sends it released (0), and any
                // other action returns without sending.
                int buttons = 1;
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN
                        || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    buttons = 1;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    buttons = 0;
                } else {
                    return;
                }

                // getX is a float, so the ratio is computed in float and only the final pixel
                // value is truncated to int.
                int x = (int) ((motionEvent.getX() - videoRect.left) / (videoRect.right - videoRect.left)
                        * mEmulatorWidth);
                int y = (int) ((motionEvent.getY() - videoRect.top) / (videoRect.bottom - videoRect.top)
                        * mEmulatorHeight);

                MouseEvent mouseEvent = MouseEvent.newBuilder().setX(x).setY(y).setButtons(buttons).build();
                Log.v(TAG, "mouseEvent=" + motionEvent);
                mEmulatorStub.sendMouse(mouseEvent);
            }
        });
    }

    /**
     * Sends multi-touch input over the "touch" data channel. One scale factor from the widths is
     * applied to both axes, e.g. a view width of 1080 and an emulator width of 720 give 1.5, so x
     * 400 with left 100 maps to 300 / 1.5 = 200.
     */
    public void sendTouch(MotionEvent event, final Rect videoRect) {
        // The caller may recycle the event once it returns.
        final MotionEvent motionEvent = MotionEvent.obtain(event);
        Log.v(TAG, "sendTouch. event=" + motionEvent);
        mInputExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<Touch> touches = new ArrayList<>();
                float sfactor = videoRect.width() / ((float) mEmulatorWidth);

                // getActionMasked strips the pointer index, so POINTER_DOWN and POINTER_UP match
                // for any finger.
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Every active pointer is reported with pressure 1 and its pointer id, so
                        // the emulator can track each finger across moves.
                        for (int i = 0; i < motionEvent.getPointerCount(); i++) {
                            int tracking_id = motionEvent.getPointerId(i);
                            touches.add(Touch.newBuilder().setX((int) ((motionEvent.getX(i) - videoRect.left) / sfactor)).setY((int) ((motionEvent.getY(i) - videoRect.top) / sfactor)).setIdentifier(tracking_id).setPressure(1).build());
                        }
                        break;
                    // Only the lifted pointer is sent, with pressure 0; the other fingers keep
                    // their last reported state.
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                        int pointerIndex = motionEvent.getActionIndex();
                        Touch upTouch = Touch.newBuilder().setX((int) ((motionEvent.getX(pointerIndex) - videoRect.left) / sfactor)).setY((int) ((motionEvent.getY(pointerIndex) - videoRect.top) / sfactor)).setIdentifier(motionEvent.getPointerId(pointerIndex)).setPressure(0).build();
                        touches.add(upTouch);

                        LogUtils.dTag("mIsMenuShow", videoRect, motionEvent, upTouch, videoRect.width(),mEmulatorWidth,sfactor);
                        break;
                    default:
                        // Unhandled actions still send an event without touches
                        Log.v(TAG, "skip=" + motionEvent);
                        break;
                }
                // The payload is the serialized TouchEvent for device 0; the default case above
                // sends it with an empty touch list.
                TouchEvent touchEvent = TouchEvent.newBuilder().setDevice(0).addAllTouches(touches).build();
                Log.i(TAG, "Sending: " + touchEvent.toString());
                // Before the emulator has opened the "touch" channel, the event is dropped with
                // nothing queued.
                if (mEventForwarders != null && !mEventForwarders.isEmpty() && mEventForwarders.get("touch") != null) {
                    mEventForwarders.get("touch").send(new DataChannel.Buffer(ByteBuffer.wrap(touchEvent.toByteArray()), false));
                }

                // lastTouchMs is only touched on the single input thread, so the logged gap is
                // between consecutive sends.
                Log.e(TAG, "Touch ms: "+(System.currentTimeMillis() - lastTouchMs));
                lastTouchMs = System.currentTimeMillis();
            }
        });
    }

    /**
     * Each call starts its own thread for the blocking gRPC call, so calls made in quick
     * succession are not ordered the way input on the executor is. The three values form one
     * ParameterValue; nothing is sent before the stub exists.
     */
    public void sendSensor(final float x, final float y, final float z) {
        new Thread() {
            @Override
            public void run() {
                Log.e(TAG, "ACCELEROMETER: " + x + "+++" + y + "+++" + z);
                ParameterValue param = ParameterValue.newBuilder().addData(x).addData(y).addData(z).build();
                SensorValue sensorValue = SensorValue.newBuilder().setValue(param).build();
                if (mEmulatorStub != null) {
                    mEmulatorStub.setSensor(sensorValue);
                }
            }
        }.start();
    }

    /**
     * Sends a single keypress over the "keyboard" data channel on the caller's thread. It does
     * nothing until the emulator has opened that channel; the other key methods below follow the
     * same pattern.
     */
    public void volumeDown() {
        if (mEventForwarders != null && mEventForwarders.get("keyboard") != null) {
            KeyboardEvent mEvent = KeyboardEvent.newBuilder().setKey("AudioVolumeDown").setEventType(KeyboardEvent.KeyEventType.keypress).build();
            mEventForwarders.get("keyboard").send(new DataChannel.Buffer(ByteBuffer.wrap(mEvent.toByteArray()), false));
        }
    }

    /**
     * Keypress for volume up.
     */
    public void volumeUp() {
        if (mEventForwarders != null && mEventForwarders.get("keyboard") != null) {
            KeyboardEvent mEvent = KeyboardEvent.newBuilder().setKey("AudioVolumeUp").setEventType(KeyboardEvent.KeyEventType.keypress).build();
            mEventForwarders.get("keyboard").send(new DataChannel.Buffer(ByteBuffer.wrap(mEvent.toByteArray()), false));
        }
    }

    /**
     * Keypress for the recent-apps switcher.
     */
    public void onMenu() {
        if (mEventForwarders != null && mEventForwarders.get("keyboard") != null) {
            KeyboardEvent mEvent = KeyboardEvent.newBuilder().setKey("AppSwitch").setEventType(KeyboardEvent.KeyEventType.keypress).build();
            mEventForwarders.get("keyboard").send(new DataChannel.Buffer(ByteBuffer.wrap(mEvent.toByteArray()), false));
        }
    }

    /**
     * Keypress for the home key.
     */
    public void onHome() {
        if (mEventForwarders != null && mEventForwarders.get("keyboard") != null) {
            KeyboardEvent mEvent = KeyboardEvent.newBuilder().setKey("GoHome").setEventType(KeyboardEvent.KeyEventType.keypress).build();
            mEventForwarders.get("keyboard").send(new DataChannel.Buffer(ByteBuffer.wrap(mEvent.toByteArray()), false));
        }
    }

    /**
     * Keypress for the back key.
     */
    public void onBackPressed() {
        if (mEventForwarders != null && mEventForwarders.get("keyboard") != null) {
            KeyboardEvent mEvent = KeyboardEvent.newBuilder().setKey("GoBack").setEventType(KeyboardEvent.KeyEventType.keypress).build();
            mEventForwarders.get("keyboard").send(new DataChannel.Buffer(ByteBuffer.wrap(mEvent.toByteArray()), false));
        }
    }

    /**
     * The log line runs whether or not the key was sent.
     */
    public void onPowerPressed() {
        if (mEventForwarders != null && mEventForwarders.get("keyboard") != null) {
            KeyboardEvent mEvent = KeyboardEvent.newBuilder().setKey("Power").setEventType(KeyboardEvent.KeyEventType.keypress).build();
            mEventForwarders.get("keyboard").send(new DataChannel.Buffer(ByteBuffer.wrap(mEvent.toByteArray()), false));
        }
        Log.v(TAG, "onPowerPressed");
    }

    /**
     * Blocking gRPC call on the caller's thread; the result is only logged, and the call does
     * nothing before the connect thread sets the stub.
     */
    public void getGps() {
        Empty request = Empty.newBuilder().build();
        if (mEmulatorStub != null) {
            GpsState gpsState = mEmulatorStub.getGps(request);
            Log.e(TAG, "GPS: " + gpsState.toString());
        }
    }

    /**
     * Blocking call on the caller's thread that sets the emulator's location; it is ignored before
     * the stub exists.
     */
    public void sendGps(double lat, double lon) {
        GpsState gpsState = GpsState.newBuilder().setLatitude(lat).setLongitude(lon).build();
        if (mEmulatorStub != null) {
            mEmulatorStub.setGps(gpsState);
        }
    }

    /**
     * Order matters: clear the flag, stop taking input, then shut the channel so the connect
     * thread's blocked read fails and the thread ends. Only after join is the peer connection
     * disposed. The shutdown error this causes is filtered out in the connect thread, so onFailed
     * is not called for it.
     */
    public void disconnect() {
        mConnectFlag = false;
        // Queued input tasks still run, and any later input call is rejected by the executor.
        mInputExecutor.shutdown();
        if (mChannel != null) mChannel.shutdownNow();
        try {
            mConnectThread.join();
        } catch (InterruptedException ignored) {
        }

        if (mPeerConnection != null) {
            mPeerConnection.dispose();
            mPeerConnection = null;
        }

        // Clearing the stubs turns later sensor and GPS calls into no-ops.
        if (mChannel != null) {
            mRtcStub = null;
            mEmulatorStub = null;
            mChannel.shutdownNow();
            mChannel = null;
        }
    }

    /**
     * Runs the whole signalling session on one thread: channel setup, stream id, status, then the
     * JSEP loop until the flag is cleared, the stream ends or something throws.
     */
    private void startConnectEmulator(String grpcAddress) {
        mConnectThread = new Thread() {
            @Override
            public void run() {
                try {
                    // No TLS is used; the authentication string travels as the user agent.
                    mChannel = ManagedChannelBuilder.forTarget(grpcAddress).usePlaintext().userAgent(mAuthentication).build();
                    mEmulatorStub = EmulatorControllerGrpc.newBlockingStub(mChannel);
                    mRtcStub = RtcGrpc.newBlockingStub(mChannel);

                    mId = mRtcStub.requestRtcStream(Empty.newBuilder().build());

                    Log.d(TAG, "id=" + mId);

                    EmulatorStatus status = mEmulatorStub.getStatus(Empty.newBuilder().build());
                    Log.d(TAG, "status=" + status.toString());

                    // Must be set before getConfig is called just below.
                    mHardwareConfig = status.getHardwareConfig().getEntryList();

                    // A missing key makes getConfig return null, so parseInt throws and the thread
                    // ends in the catch below.
                    mEmulatorWidth = Integer.parseInt(getConfig("hw.lcd.width"));
                    mEmulatorHeight = Integer.parseInt(getConfig("hw.lcd.height"));
                    Log.d(TAG, "width: " + mEmulatorWidth + " height: " + mEmulatorHeight);

                    // Server stream: hasNext blocks until the emulator sends the next message or
                    // the call fails.
                    Iterator<JsepMsg> jsepMsgIterator = mRtcStub.receiveJsepMessages(mId);

                    while (mConnectFlag && jsepMsgIterator.hasNext()) {
                        JsepMsg jsepMsg = jsepMsgIterator.next();

                        JSONObject msg = new JSONObject(jsepMsg.getMessage());

                        // The peer connection has to exist first, so an offer or candidates that
                        // came earlier are applied after handleStart.
                        if (msg.has("start")) {
                            msg = msg.getJSONObject("start");
                            handleStart(msg);
                            if (mSdp != null && mSdpType != null) {
                                handleSdp(mSdp, mSdpType);
                            }
                            for (int i = 0; i < mCaArray.size(); i++) {
                                if (mPeerConnection != null) {
                                    mPeerConnection.addIceCandidate(mCaArray.get(i));
                                }
                            }
                        } else if (msg.has("sdp")) {
                            // The offer is stored even when the peer connection is missing, so the
                            // "start" branch can apply it later.
                            mSdp = msg.getString("sdp");
                            String type = msg.getString("type");
                            mSdpType = SessionDescription.Type.fromCanonicalForm(type);
                            if (mPeerConnection != null && mSdp != null && mSdpType != null) {
                                handleSdp(mSdp, mSdpType);
                            }
                        } else if (msg.has("candidate")) {
                            String sdp = msg.getString("candidate");
                            int mLineIndex = msg.getInt("sdpMLineIndex");
                            String mid = msg.getString("sdpMid");
                            Log.v(TAG, "addIceCandidate:" + msg);
                            // Candidates are added directly once the peer connection exists and
                            // held in the list until then.
                            if (mPeerConnection != null) mPeerConnection.addIceCandidate(new IceCandidate(mid, mLineIndex, sdp));
                            else mCaArray.add(new IceCandidate(mid, mLineIndex, sdp));
                        } else if (msg.has("rttMs")) {
                            // Only the label is updated; no other state depends on the round-trip
                            // value.
                            rtt = "网络延迟: " + msg.getInt("rttMs") + "ms";
                            Log.i(TAG, "rttMs:" + msg.getInt("rttMs"));
                        } else {
                            Log.w(TAG, "unknown msg=" + jsepMsg.getMessage());
                        }
                    }

                    Log.d(TAG, "finish");

                } catch (Throwable e) {
                    Log.e(TAG, "Throwable=" + e.getMessage(), e);
                    String message = e.getMessage();
                    if (message != null && !message.contains("Channel shutdownNow invoked") && !e.getMessage().contains("Kick off")) {
                        mCallback.onFailed();
                    }
                }
            }
        };
        mConnectThread.start();
    }

    /**
     * Each ICE server entry needs credential, urls and username, or getString throws and ends the
     * connect loop. A policy other than "all" is only logged; it does not change the
     * configuration.
     */
    private void handleStart(JSONObject msg) throws JSONException {
        JSONArray iceServers = msg.getJSONArray("iceServers");
        String iceTransportPolicy = msg.getString("iceTransportPolicy");

        if (!"all".equals(iceTransportPolicy)) {
            Log.w(TAG, "unknown iceTransportPolicy");
        }

        List<PeerConnection.IceServer> serverList = new ArrayList<>();

        for (int i = 0; i < iceServers.length(); i++) {
            JSONObject jsonObject = (JSONObject) iceServers.get(i);
            Log.d(TAG, "iceServer=" + jsonObject);
            String credential = jsonObject.getString("credential");
            JSONArray urls = jsonObject.getJSONArray("urls");
            List<String> urlList = new ArrayList<>();
            for (int j = 0; j < urls.length(); j++) {
                urlList.add((String) urls.get(j));
            }

            String userName = jsonObject.getString("username");

            PeerConnection.IceServer iceServer = PeerConnection.IceServer.builder(urlList).setUsername(userName).setPassword(credential).createIceServer();

            serverList.add(iceServer);
        }

        // The observer runs on WebRTC's threads and connects it to this class: it forwards streams
        // to the callback, stores data channels and trickles local candidates back over gRPC.
        mPeerConnection = mPCFactory.createPeerConnection(serverList, new PeerConnection.Observer() {
            @Override
            public void onSignalingChange(PeerConnection.SignalingState signalingState) {
                Log.d(TAG, "onSignalingChange:" + signalingState);
            }

            @Override
            public void onConnectionChange(PeerConnection.PeerConnectionState pcState) {
                Log.d(TAG, "onConnectionChange:" + pcState);
                // Set on any connection-state change, including failure, while onReady fires only
                // on CONNECTED.
                mState = State.INITED;
                if (PeerConnection.PeerConnectionState.CONNECTED == pcState && mCallback != null) {
                    mCallback.onReady();
                }

            }

            @Override
            public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
                Log.d(TAG, "onIceConnectionChange: " + iceConnectionState);
            }

            @Override
            public void onIceConnectionReceivingChange(boolean b) {
                Log.d(TAG, "onIceConnectionReceivingChange: " + b);
            }

            @Override
            public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
                Log.d(TAG, "onIceGatheringChange: " + iceGatheringState);
            }

            // Each local candidate is sent to the emulator as {"candidate": {...}} tagged with
            // mId; a failed send is logged and not retried.
            @Override
            public void onIceCandidate(IceCandidate iceCandidate) {
                try {

                    JSONObject candidateJson = new JSONObject();
                    candidateJson.put("candidate", iceCandidate.sdp);
                    candidateJson.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
                    candidateJson.put("sdpMid", iceCandidate.sdpMid);
                    Log.d(TAG, "onIceCandidate: " + candidateJson.toString());

                    JSONObject msg = new JSONObject();
                    msg.put("candidate", candidateJson);
                    Log.v(TAG, msg.toString());
                    JsepMsg jsep = JsepMsg.newBuilder().setId(mId).setMessage(msg.toString()).build();
                    if (mRtcStub != null) {
                        mRtcStub.sendJsepMessage(jsep);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    Log.e(TAG, "" + e.getMessage(), e);
                }
            }

            @Override
            public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
                Log.d(TAG, "onIceCandidatesRemoved");
            }

            @Override
            public void onAddStream(MediaStream mediaStream) {
                Log.d(TAG, "onAddStream");
                if (mCallback != null) {
                    mCallback.onAddStream(mediaStream);
                }
            }

            @Override
            public void onRemoveStream(MediaStream mediaStream) {
                Log.d(TAG, "onRemoveStream");
            }

            @Override
            public void onDataChannel(DataChannel dataChannel) {
                Log.d(TAG, "onDataChannel: " + dataChannel.label());
                // Keyed by label, so a later channel with the same label replaces the earlier one.
                mEventForwarders.put(dataChannel.label(), dataChannel);
            }

            @Override
            public void onRenegotiationNeeded() {
                Log.d(TAG, "onRenegotiationNeeded");
            }

            @Override
            public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
                Log.d(TAG, "onAddTrack");
            }
        });
    }

    /**
     * Applies the emulator's offer and then asks for an answer. One observer is created on first
     * use and reused for later offers; its onCreateSuccess sets the answer as the local
     * description and sends it back.
     */
    private void handleSdp(String sdp, SessionDescription.Type sdpType) throws JSONException {

        SessionDescription description = new SessionDescription(sdpType, sdp);
        if (mSdpObserver == null) {
            mSdpObserver = new SdpObserver() {
                @Override
                public void onCreateSuccess(SessionDescription sessionDescription) {
                    Log.d(TAG, "onCreateSuccess, type:" + sessionDescription.type);
                    Log.v(TAG, "onCreateSuccess, description:" + sessionDescription.description);

                    // The same observer is reused here, so success for this call shows up only as
                    // an onSetSuccess log line.
                    mPeerConnection.setLocalDescription(mSdpObserver, sessionDescription);

                    try {
                        JSONObject sdpJson = new JSONObject();
                        sdpJson.put("type", sessionDescription.type.canonicalForm());
                        sdpJson.put("sdp", sessionDescription.description);

                        JSONObject msg = new JSONObject();
                        msg.put("sdp", sdpJson);

                        Log.v(TAG, msg.toString());

                        // Sent as {"sdp": {"type": ..., "sdp": ...}} tagged with mId, the same
                        // shape as the candidate messages.
                        JsepMsg jsep = JsepMsg.newBuilder().setId(mId).setMessage(msg.toString()).build();
                        mRtcStub.sendJsepMessage(jsep);
                    } catch (Throwable e) {
                        Log.e(TAG, "" + e.getMessage(), e);
                    }

                }

                @Override
                public void onSetSuccess() {
                    Log.d(TAG, "onSetSuccess");
                }

                @Override
                public void onCreateFailure(String s) {
                    Log.d(TAG, "onCreateFailure:" + s);
                }

                @Override
                public void onSetFailure(String s) {
                    Log.d(TAG, "onSetFailure:" + s);
                }
            };
        }

        mPeerConnection.setRemoteDescription(mSdpObserver, description);

        mPeerConnection.createAnswer(mSdpObserver, new MediaConstraints());
    }

    /**
     * Linear search that returns the first entry whose key matches, or null for an empty key or no
     * match; mHardwareConfig must already be loaded.
     */
    private String getConfig(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        for (int i = 0; i < mHardwareConfig.size(); i++) {
            Entry entry = mHardwareConfig.get(i);
            if (key.equals(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

}
