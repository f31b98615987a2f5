// Starts the stand-in servers on free loopback ports: the back-end (Backend), the socket.io status server
// (SocketServer) and the emulator (EmulatorServer); points the app at them through the system property
// cloudapp.base_url.
package stubserver;

public class StubServers {
    private static final String TAG = "StubServers";
    /** host:port of the emulator stand-in, set by it while it runs; getConnectIp hands it out. */
    public static volatile String emulatorAddress;
    private static Backend sBackend;
    private static SocketServer sSocket;
    private static EmulatorServer sEmulator;

    public static synchronized void start() {
        try {
            if (sBackend == null) {
                Backend backend = new Backend();
                backend.start();
                SocketServer socket = new SocketServer(backend);
                socket.start();
                EmulatorServer emulator = new EmulatorServer(720, 1280);
                emulatorAddress = emulator.start();
                sBackend = backend;
                sSocket = socket;
                sEmulator = emulator;
            }
        } catch (Exception e) {
            throw new IllegalStateException("stand-in servers did not start", e);
        }
        System.setProperty("cloudapp.base_url", sBackend.baseUrl());
    }

    public static Backend backend() {
        start();
        return sBackend;
    }

    public static EmulatorServer emulator() {
        start();
        return sEmulator;
    }

    public static SocketServer socket() {
        start();
        return sSocket;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("[" + TAG + "] back-end on " + sBackend.baseUrl() + " (cloudapp.base_url)");
        System.out.println("[" + TAG + "] socket.io on " + sSocket.url());
        System.out.println("[" + TAG + "] emulator (gRPC + WebRTC) on " + emulatorAddress);
        Thread.currentThread().join();
    }
}
