// Stand-in for the cloud-phone status push server (socket.io): takes "login" with the authentication that
// getCloudPhoneStatus handed out, "follow" of the user's cloud ids, and emits "device.status_change" (cloud id,
// status) to the followers of a phone whose status the back-end stand-in changes.
package stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

public class SocketServer {
    private final SocketIOServer mServer;
    private final int mPort;

    public SocketServer(Backend backend) throws IOException {
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            mPort = probe.getLocalPort();
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(mPort);
        config.setBossThreads(1);
        config.setWorkerThreads(1);
        mServer = new SocketIOServer(config);
        mServer.addEventListener("login", String.class, (client, auth, ack) -> {
            Integer uid;
            synchronized (backend) {
                uid = auth == null ? null : backend.socketAuth.get(auth);
            }
            if (uid == null) {
                client.sendEvent("login_error", "认证失败");
            } else {
                client.set("uid", uid);
                client.sendEvent("login_ok", uid);
            }
        });
        mServer.addEventListener("follow", String.class, (client, cloudId, ack) -> {
            Integer uid = client.get("uid");
            boolean mine;
            synchronized (backend) {
                mine = uid != null && backend.phones.values().stream().anyMatch(p -> p.uid == uid && p.cloudId.equals(cloudId));
            }
            if (uid == null) {
                client.sendEvent("login_error", "请先登录");
            } else if (mine) {
                client.joinRoom(cloudId);
                client.sendEvent("follow_ok", cloudId);
            }
        });
        backend.statusListener = (cloudId, status) -> mServer.getRoomOperations(cloudId).sendEvent("device.status_change", cloudId, status);
        backend.socketUrl = url();
    }

    public void start() {
        mServer.start();
    }

    public String url() {
        return "http://127.0.0.1:" + mPort;
    }
}
