// Stand-in for the Android emulator behind a cloud phone: its gRPC services EmulatorController (getStatus with the
// screen size hw.lcd.width/height, setGps) and Rtc (requestRtcStream, receiveJsepMessages, sendJsepMessage) on a free
// loopback port (grpc-okhttp), and the WebRTC peer that offers the phone's screen. Each stream gets the JSEP
// sequence start, offer (video + audio under one msid, data channels "touch" and "keyboard"), its UDP host
// candidate, then {"rttMs":n} every second until the app goes away. It keeps the JSEP messages it receives (answer,
// candidates) and the bytes that arrive on each data channel (datagrams: 2-byte stream id, binary flag, payload).
package stubserver;

import com.android.emulator.control.EmulatorControllerGrpc;
import com.android.emulator.control.EmulatorStatus;
import com.android.emulator.control.Entry;
import com.android.emulator.control.EntryList;
import com.android.emulator.control.GpsState;
import com.android.emulator.control.JsepMsg;
import com.android.emulator.control.RtcGrpc;
import com.android.emulator.control.RtcId;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.Empty;

import io.grpc.InsecureServerCredentials;
import io.grpc.Server;
import io.grpc.Status;
import io.grpc.okhttp.OkHttpServerBuilder;
import io.grpc.stub.ServerCallStreamObserver;
import io.grpc.stub.StreamObserver;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class EmulatorServer {
    private static final String TAG = "EmulatorServer";
    static final List<String> CHANNELS = Arrays.asList("touch", "keyboard");

    /** One WebRTC stream asked for with requestRtcStream. */
    public static class Session {
        public final String guid = UUID.randomUUID().toString();
        /** The JSEP messages the app sent, as received. */
        public final List<String> received = new CopyOnWriteArrayList<>();
        public final List<String> candidates = new CopyOnWriteArrayList<>();
        /** Payloads per data channel label, in arrival order. */
        public final Map<String, List<byte[]>> channelData = new ConcurrentHashMap<>();
        public volatile String answer;
        public volatile boolean streaming;
        final DatagramSocket socket;
        volatile long offerSentAt, rttMs;
        volatile ScheduledFuture<?> keepAlive;

        Session() throws IOException {
            socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
            for (String label : CHANNELS) {
                channelData.put(label, new CopyOnWriteArrayList<>());
            }
            Thread reader = new Thread(this::readChannels, TAG + "-udp");
            reader.setDaemon(true);
            reader.start();
        }

        private void readChannels() {
            byte[] buf = new byte[65536];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    socket.receive(packet);
                    // The datagram is read as plain bytes: no ICE, DTLS or SCTP layer is undone
                    // here, whereas real WebRTC data channels carry their messages over SCTP
                    // inside DTLS.
                    int id = (buf[0] & 0xff) << 8 | buf[1] & 0xff;
                    if (packet.getLength() < 3 || id >= CHANNELS.size() || !fromCandidate(packet)) {
                        continue;
                    }
                    channelData.get(CHANNELS.get(id)).add(Arrays.copyOfRange(buf, 3, packet.getLength()));
                } catch (IOException e) {
                    return;
                }
            }
        }

        /** Like ICE, data is taken only from an address the peer named as its candidate. */
        private boolean fromCandidate(DatagramPacket packet) {
            for (String c : candidates) {
                String[] f = c.split(" ");
                if (f.length > 5 && new InetSocketAddress(f[4], Integer.parseInt(f[5])).equals(packet.getSocketAddress())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * The offer lacks the ice-ufrag, ice-pwd and fingerprint lines that a real WebRTC offer
         * carries, and no video or audio is ever sent on the tracks it announces.
         */
        String offer(int width, int height) {
            String stream = "screen-" + guid.substring(0, 8);
            return "v=0\r\no=- " + (guid.hashCode() & 0x7fffffff) + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
                    + "a=group:BUNDLE 0 1 2\r\na=msid-semantic: WMS " + stream + "\r\n"
                    + "m=video 9 UDP/TLS/RTP/SAVPF 96 97\r\nc=IN IP4 0.0.0.0\r\na=mid:0\r\na=setup:actpass\r\na=sendonly\r\n"
                    + "a=msid:" + stream + " video0\r\na=rtpmap:96 VP8/90000\r\na=rtpmap:97 H264/90000\r\n"
                    + "a=framesize:96 " + width + "-" + height + "\r\n"
                    + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\nc=IN IP4 0.0.0.0\r\na=mid:1\r\na=setup:actpass\r\na=sendonly\r\n"
                    + "a=msid:" + stream + " audio0\r\na=rtpmap:111 opus/48000/2\r\n"
                    + "m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\nc=IN IP4 0.0.0.0\r\na=mid:2\r\na=setup:actpass\r\n"
                    + "a=sctp-port:5000\r\na=dcmap:0 label=\"" + CHANNELS.get(0) + "\"\r\na=dcmap:1 label=\"" + CHANNELS.get(1) + "\"\r\n";
        }

        void close() {
            streaming = false;
            if (keepAlive != null) {
                keepAlive.cancel(false);
            }
            socket.close();
        }
    }

    /** The phone's screen, reported as hw.lcd.width / hw.lcd.height. */
    public final int width;
    public final int height;
    public final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** The location the app set last (setGps). */
    public volatile GpsState gps;
    /** Interval of the {"rttMs":n} keep-alive messages. */
    public volatile long keepAliveMs = 1000;
    private final ScheduledExecutorService mTimer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, TAG + "-keepalive");
        t.setDaemon(true);
        return t;
    });
    private volatile Session mLast;
    private Server mServer;

    public EmulatorServer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Starts on a free loopback port; returns host:port. */
    public String start() throws IOException {
        mServer = OkHttpServerBuilder.forPort(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), InsecureServerCredentials.create())
                .addService(new Controller()).addService(new Rtc()).build().start();
        return "127.0.0.1:" + mServer.getPort();
    }

    public void stop() {
        mServer.shutdownNow();
        sessions.values().forEach(Session::close);
    }

    /** The stream asked for last. */
    public Session lastSession() {
        return mLast;
    }

    private class Controller extends EmulatorControllerGrpc.EmulatorControllerImplBase {
        @Override
        public void getStatus(Empty request, StreamObserver<EmulatorStatus> response) {
            // Only hw.lcd.width and hw.lcd.height are filled in, whereas the real emulator's
            // status also reports its uptime, its boot state and its full hardware config.
            EntryList config = EntryList.newBuilder()
                    .addEntry(Entry.newBuilder().setKey("hw.lcd.width").setValue(String.valueOf(width)))
                    .addEntry(Entry.newBuilder().setKey("hw.lcd.height").setValue(String.valueOf(height))).build();
            response.onNext(EmulatorStatus.newBuilder().setHardwareConfig(config).build());
            response.onCompleted();
        }

        @Override
        public void setGps(GpsState request, StreamObserver<Empty> response) {
            // The location is only stored here, whereas the real emulator applies it to the device
            // as its GPS position.
            gps = request;
            response.onNext(Empty.getDefaultInstance());
            response.onCompleted();
        }
    }

    private class Rtc extends RtcGrpc.RtcImplBase {
        @Override
        public void requestRtcStream(Empty request, StreamObserver<RtcId> response) {
            try {
                Session session = new Session();
                sessions.put(session.guid, session);
                mLast = session;
                response.onNext(RtcId.newBuilder().setGuid(session.guid).build());
                response.onCompleted();
            } catch (IOException e) {
                response.onError(Status.UNAVAILABLE.withCause(e).asRuntimeException());
            }
        }

        @Override
        public void receiveJsepMessages(RtcId id, StreamObserver<JsepMsg> response) {
            Session session = sessions.get(id.getGuid());
            if (session == null) {
                response.onError(Status.NOT_FOUND.withDescription("no stream " + id.getGuid()).asRuntimeException());
                return;
            }
            ServerCallStreamObserver<JsepMsg> call = (ServerCallStreamObserver<JsepMsg>) response;
            call.setOnCancelHandler(session::close);
            JsonObject start = new JsonObject();
            start.add("iceServers", new JsonArray());
            start.addProperty("iceTransportPolicy", "all");
            JsonObject offer = new JsonObject();
            offer.addProperty("sdp", session.offer(width, height));
            offer.addProperty("type", "offer");
            JsonObject candidate = new JsonObject();
            candidate.addProperty("candidate", "candidate:1 1 udp 2130706431 127.0.0.1 " + session.socket.getLocalPort() + " typ host");
            candidate.addProperty("sdpMLineIndex", 0);
            candidate.addProperty("sdpMid", "0");
            session.streaming = true;
            synchronized (call) {
                send(call, id, wrap("start", start));
                session.offerSentAt = System.currentTimeMillis();
                send(call, id, offer);
                send(call, id, candidate);
            }
            session.keepAlive = mTimer.scheduleAtFixedRate(() -> {
                JsonObject rtt = new JsonObject();
                rtt.addProperty("rttMs", session.rttMs);
                synchronized (call) {
                    if (session.streaming && !call.isCancelled()) {
                        send(call, id, rtt);
                    }
                }
            }, keepAliveMs, keepAliveMs, TimeUnit.MILLISECONDS);
        }

        @Override
        public void sendJsepMessage(JsepMsg msg, StreamObserver<Empty> response) {
            Session session = sessions.get(msg.getId().getGuid());
            if (session == null) {
                response.onError(Status.NOT_FOUND.withDescription("no stream " + msg.getId().getGuid()).asRuntimeException());
                return;
            }
            // Messages are only recorded and parsed, and nothing is handed to a WebRTC peer: the
            // answer is just kept, and the candidates serve only to filter the datagrams that
            // readChannels accepts.
            session.received.add(msg.getMessage());
            JsonObject json = JsonParser.parseString(msg.getMessage()).getAsJsonObject();
            if (json.has("sdp") && "answer".equals(json.getAsJsonObject("sdp").get("type").getAsString())) {
                session.answer = json.getAsJsonObject("sdp").get("sdp").getAsString();
                session.rttMs = System.currentTimeMillis() - session.offerSentAt;
            } else if (json.has("candidate")) {
                session.candidates.add(json.getAsJsonObject("candidate").get("candidate").getAsString());
            }
            response.onNext(Empty.getDefaultInstance());
            response.onCompleted();
        }

        private JsonObject wrap(String key, JsonObject value) {
            JsonObject o = new JsonObject();
            o.add(key, value);
            return o;
        }

        private void send(StreamObserver<JsepMsg> call, RtcId id, JsonObject message) {
            call.onNext(JsepMsg.newBuilder().setId(id).setMessage(message.toString()).build());
        }
    }
}
