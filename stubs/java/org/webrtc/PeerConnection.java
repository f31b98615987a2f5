// Stand-in for org.webrtc.PeerConnection (WebRTC for Android, native): the answering side of a session. The
// offer is parsed (media sections, msid streams, a=framesize, a=dcmap data channels, a=candidate lines), the answer
// is derived from it (same sections, decodable codecs only, directions reversed), a loopback UDP socket is the
// local host candidate, and once both descriptions and a remote UDP candidate are known the connection reports
// CONNECTED, the remote video tracks get a frame and the offered data channels open. Data channel messages go to
// the remote candidate as UDP datagrams: 2-byte stream id, 1 byte binary flag, payload.
package org.webrtc;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PeerConnection {
    private static final String TAG = "PeerConnection";
    private static final Pattern DCMAP = Pattern.compile("a=dcmap:(\\d+) .*label=\"([^\"]*)\".*");

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onConnectionChange(PeerConnectionState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(List<String> urls) {
            return new Builder(urls);
        }

        public static class Builder {
            private final List<String> mUrls;
            private String mUsername = "";
            private String mPassword = "";

            Builder(List<String> urls) {
                mUrls = urls;
            }

            public Builder setUsername(String username) {
                mUsername = username;
                return this;
            }

            public Builder setPassword(String password) {
                mPassword = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(mUrls, mUsername, mPassword);
            }
        }
    }

    /** One m= section of a description. */
    private static class Section {
        String media, proto, mid = "", direction = "sendrecv", streamId, trackId;
        VideoTrack video;
        final List<String> formats = new ArrayList<>();
        final Map<String, String> rtpmap = new LinkedHashMap<>();
        final List<String> attributes = new ArrayList<>();
        int width, height;
    }

    private final PeerConnectionFactory mFactory;
    private final Observer mObserver;
    private final ExecutorService mSignaling = Executors.newSingleThreadExecutor();
    private final List<IceCandidate> mRemoteCandidates = new ArrayList<>();
    private List<Section> mRemoteSections;
    private SessionDescription mLocal;
    private DatagramSocket mSocket;
    private volatile InetSocketAddress mPeer;
    private volatile boolean mClosed;

    /** The ICE servers are not needed: both ends have host candidates on this machine. */
    PeerConnection(PeerConnectionFactory factory, List<IceServer> iceServers, Observer observer) {
        mFactory = factory;
        mObserver = observer;
    }

    public void setRemoteDescription(SdpObserver observer, SessionDescription sdp) {
        post(() -> {
            if (sdp.type != SessionDescription.Type.OFFER) {
                observer.onSetFailure("this side only answers, got " + sdp.type.canonicalForm());
                return;
            }
            mRemoteSections = parse(sdp.description);
            mObserver.onSignalingChange(SignalingState.HAVE_REMOTE_OFFER);
            observer.onSetSuccess();
            Map<String, MediaStream> streams = new LinkedHashMap<>();
            for (Section s : mRemoteSections) {
                for (String a : s.attributes) {
                    if (a.startsWith("a=candidate:")) {
                        mRemoteCandidates.add(new IceCandidate(s.mid, mRemoteSections.indexOf(s), a.substring(2)));
                    }
                }
                if (s.streamId == null || s.direction.equals("recvonly") || s.direction.equals("inactive") || accepted(s).isEmpty()) {
                    continue;
                }
                MediaStream stream = streams.get(s.streamId);
                if (stream == null) {
                    stream = new MediaStream(s.streamId);
                    streams.put(s.streamId, stream);
                }
                MediaStreamTrack track;
                if ("video".equals(s.media)) {
                    s.video = new VideoTrack(s.trackId);
                    stream.videoTracks.add(s.video);
                    track = s.video;
                } else {
                    AudioTrack audio = new AudioTrack(s.trackId);
                    stream.audioTracks.add(audio);
                    track = audio;
                }
                mObserver.onAddTrack(new RtpReceiver(track), new MediaStream[]{stream});
            }
            for (MediaStream stream : streams.values()) {
                mObserver.onAddStream(stream);
            }
        });
    }

    public void createAnswer(SdpObserver observer, MediaConstraints constraints) {
        post(() -> {
            if (mRemoteSections == null) {
                observer.onCreateFailure("no remote offer");
                return;
            }
            observer.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, answer()));
        });
    }

    public void setLocalDescription(SdpObserver observer, SessionDescription sdp) {
        post(() -> {
            if (sdp.type != SessionDescription.Type.ANSWER || mRemoteSections == null) {
                observer.onSetFailure("no answer to a remote offer");
                return;
            }
            mLocal = sdp;
            mObserver.onSignalingChange(SignalingState.STABLE);
            observer.onSetSuccess();
            gather();
            connectIfReady();
        });
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        post(() -> {
            if (mRemoteSections == null) {
                Log.w(TAG, "candidate without a remote description dropped: " + candidate);
                return;
            }
            mRemoteCandidates.add(candidate);
            connectIfReady();
        });
        return !mClosed;
    }

    public void dispose() {
        mClosed = true;
        mSignaling.shutdownNow();
        if (mSocket != null) {
            mSocket.close();
        }
    }

    boolean isClosed() {
        return mClosed;
    }

    boolean sendData(int streamId, DataChannel.Buffer buffer) {
        InetSocketAddress peer = mPeer;
        if (mClosed || peer == null) {
            return false;
        }
        ByteBuffer data = buffer.data.duplicate();
        byte[] datagram = new byte[3 + data.remaining()];
        datagram[0] = (byte) (streamId >> 8);
        datagram[1] = (byte) streamId;
        datagram[2] = (byte) (buffer.binary ? 1 : 0);
        data.get(datagram, 3, datagram.length - 3);
        post(() -> {
            try {
                mSocket.send(new DatagramPacket(datagram, datagram.length, peer));
            } catch (Exception e) {
                Log.w(TAG, "data channel send failed", e);
            }
        });
        return true;
    }

    private void post(Runnable task) {
        if (!mClosed) {
            mSignaling.execute(() -> {
                if (!mClosed) {
                    task.run();
                }
            });
        }
    }

    private void gather() {
        try {
            mObserver.onIceGatheringChange(IceGatheringState.GATHERING);
            mSocket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
            String line = "candidate:1 1 udp 2130706431 " + mSocket.getLocalAddress().getHostAddress() + " " + mSocket.getLocalPort() + " typ host";
            mObserver.onIceCandidate(new IceCandidate(mRemoteSections.get(0).mid, 0, line));
            mObserver.onIceGatheringChange(IceGatheringState.COMPLETE);
        } catch (Exception e) {
            Log.w(TAG, "no local candidate", e);
        }
    }

    private void connectIfReady() {
        if (mPeer != null || mLocal == null || mSocket == null) {
            return;
        }
        for (IceCandidate c : mRemoteCandidates) {
            String[] f = c.sdp.split(" ");
            if (f.length > 5 && "udp".equalsIgnoreCase(f[2])) {
                mPeer = new InetSocketAddress(f[4], Integer.parseInt(f[5]));
                break;
            }
        }
        if (mPeer == null) {
            return;
        }
        mObserver.onIceConnectionChange(IceConnectionState.CHECKING);
        mObserver.onConnectionChange(PeerConnectionState.CONNECTING);
        mObserver.onIceConnectionChange(IceConnectionState.CONNECTED);
        mObserver.onConnectionChange(PeerConnectionState.CONNECTED);
        for (Section s : mRemoteSections) {
            if (s.video != null) {
                s.video.deliver(new VideoFrame(s.width, s.height));
            }
            for (String a : s.attributes) {
                Matcher m = DCMAP.matcher(a);
                if ("application".equals(s.media) && m.matches()) {
                    mObserver.onDataChannel(new DataChannel(this, Integer.parseInt(m.group(1)), m.group(2)));
                }
            }
        }
    }

    /** The offered formats this side can receive: video by the decoder factory, audio and data all. */
    private List<String> accepted(Section s) {
        List<String> formats = new ArrayList<>();
        for (String f : s.formats) {
            String codec = s.rtpmap.get(f);
            if (!"video".equals(s.media) || codec != null && mFactory.decoderCodecs().contains(codec.split("/")[0].toUpperCase())) {
                formats.add(f);
            }
        }
        return formats;
    }

    private String answer() {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + Math.abs(new SecureRandom().nextLong()) + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        StringBuilder bundle = new StringBuilder("a=group:BUNDLE");
        String ufrag = token(4), pwd = token(22);
        StringBuilder sections = new StringBuilder();
        for (Section s : mRemoteSections) {
            List<String> formats = accepted(s);
            boolean rejected = formats.isEmpty();
            if (!rejected) {
                bundle.append(' ').append(s.mid);
            }
            sections.append("m=").append(s.media).append(rejected ? " 0 " : " 9 ").append(s.proto)
                    .append(' ').append(String.join(" ", rejected ? s.formats : formats)).append("\r\n")
                    .append("c=IN IP4 0.0.0.0\r\na=mid:").append(s.mid).append("\r\n")
                    .append("a=ice-ufrag:").append(ufrag).append("\r\na=ice-pwd:").append(pwd).append("\r\na=setup:active\r\n");
            if (!"application".equals(s.media)) {
                boolean sends = s.direction.equals("sendonly") || s.direction.equals("sendrecv");
                sections.append(sends ? "a=recvonly\r\n" : "a=inactive\r\n");
                for (String f : formats) {
                    sections.append("a=rtpmap:").append(f).append(' ').append(s.rtpmap.get(f)).append("\r\n");
                }
            }
            for (String a : s.attributes) {
                if (a.startsWith("a=sctp-port:") || a.startsWith("a=dcmap:")) {
                    sections.append(a).append("\r\n");
                }
            }
        }
        return sdp.append(bundle).append("\r\n").append(sections).toString();
    }

    private static List<Section> parse(String description) {
        List<Section> sections = new ArrayList<>();
        Section s = null;
        for (String line : description.split("\r?\n")) {
            if (line.startsWith("m=")) {
                String[] f = line.substring(2).split(" ");
                s = new Section();
                s.media = f[0];
                s.proto = f[2];
                for (int i = 3; i < f.length; i++) {
                    s.formats.add(f[i]);
                }
                sections.add(s);
            } else if (s == null) {
                continue;
            } else if (line.startsWith("a=mid:")) {
                s.mid = line.substring(6);
            } else if (line.matches("a=(sendrecv|sendonly|recvonly|inactive)")) {
                s.direction = line.substring(2);
            } else if (line.startsWith("a=msid:")) {
                String[] f = line.substring(7).split(" ");
                s.streamId = f[0];
                s.trackId = f.length > 1 ? f[1] : f[0];
            } else if (line.startsWith("a=rtpmap:")) {
                String[] f = line.substring(9).split(" ", 2);
                s.rtpmap.put(f[0], f[1]);
            } else if (line.startsWith("a=framesize:")) {
                String[] f = line.substring(line.indexOf(' ') + 1).split("-");
                s.width = Integer.parseInt(f[0].trim());
                s.height = Integer.parseInt(f[1].trim());
            } else {
                s.attributes.add(line);
            }
        }
        return sections;
    }

    private static String token(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789+/";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
