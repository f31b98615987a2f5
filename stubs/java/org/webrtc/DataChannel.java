// Stand-in for org.webrtc.DataChannel (WebRTC for Android): a data channel the remote peer announced in its offer
// (a=dcmap); send() carries the bytes to the peer's ICE candidate (see PeerConnection).
package org.webrtc;

import java.nio.ByteBuffer;

public class DataChannel {
    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public enum State { CONNECTING, OPEN, CLOSING, CLOSED }

    private final PeerConnection mPeerConnection;
    private final int mId;
    private final String mLabel;

    DataChannel(PeerConnection peerConnection, int id, String label) {
        mPeerConnection = peerConnection;
        mId = id;
        mLabel = label;
    }

    public String label() {
        return mLabel;
    }

    public int id() {
        return mId;
    }

    public State state() {
        return mPeerConnection.isClosed() ? State.CLOSED : State.OPEN;
    }

    public boolean send(Buffer buffer) {
        return mPeerConnection.sendData(mId, buffer);
    }
}
