// Stand-in for org.webrtc.PeerConnectionFactory (WebRTC for Android): initialize() records the options (there is
// no native library to load); the factory makes peer connections, sources and tracks.
package org.webrtc;

import android.content.Context;

import java.util.List;

public class PeerConnectionFactory {
    public static class InitializationOptions {
        final Context applicationContext;
        final boolean enableInternalTracer;
        final String fieldTrials;

        private InitializationOptions(Context applicationContext, boolean enableInternalTracer, String fieldTrials) {
            this.applicationContext = applicationContext;
            this.enableInternalTracer = enableInternalTracer;
            this.fieldTrials = fieldTrials;
        }

        public static Builder builder(Context applicationContext) {
            return new Builder(applicationContext);
        }

        public static class Builder {
            private final Context mContext;
            private boolean mEnableInternalTracer;
            private String mFieldTrials = "";

            Builder(Context context) {
                mContext = context;
            }

            public Builder setEnableInternalTracer(boolean enable) {
                mEnableInternalTracer = enable;
                return this;
            }

            public Builder setFieldTrials(String fieldTrials) {
                mFieldTrials = fieldTrials;
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(mContext, mEnableInternalTracer, mFieldTrials);
            }
        }
    }

    public static class Options {
        public boolean disableNetworkMonitor;
    }

    public static class Builder {
        private DefaultVideoDecoderFactory mDecoderFactory;
        private Options mOptions = new Options();

        public Builder setVideoDecoderFactory(DefaultVideoDecoderFactory factory) {
            mDecoderFactory = factory;
            return this;
        }

        public Builder setVideoEncoderFactory(DefaultVideoEncoderFactory factory) {
            return this;
        }

        public Builder setOptions(Options options) {
            mOptions = options;
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            if (sOptions == null) {
                throw new IllegalStateException("PeerConnectionFactory.initialize was not called before creating a PeerConnectionFactory.");
            }
            return new PeerConnectionFactory(mDecoderFactory, mOptions);
        }
    }

    private static volatile InitializationOptions sOptions;
    private final DefaultVideoDecoderFactory mDecoderFactory;
    private final Options mOptions;

    private PeerConnectionFactory(DefaultVideoDecoderFactory decoderFactory, Options options) {
        mDecoderFactory = decoderFactory;
        mOptions = options;
    }

    public static void initialize(InitializationOptions options) {
        sOptions = options;
    }

    public static Builder builder() {
        return new Builder();
    }

    public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers, PeerConnection.Observer observer) {
        return new PeerConnection(this, iceServers, observer);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id);
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        return new VideoSource(isScreencast);
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        VideoTrack track = new VideoTrack(id);
        source.addTrack(track);
        return track;
    }

    List<String> decoderCodecs() {
        return mDecoderFactory == null ? java.util.Collections.emptyList() : mDecoderFactory.supportedCodecs;
    }
}
