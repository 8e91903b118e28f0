// Part of the meeting server stand-in: starts its REST server (JDK HttpServer) and its websocket server (Java-WebSocket).
package cn.symevia.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The meeting server the app talks to, on this machine and in memory. REST at http://host:port/,
 * the websocket at ws://host:wsPort/; host from the property talkmed.host (default 127.0.0.1).
 * Tests reach its state through {@link #state} (lock on it while the server runs).
 */
public final class MeetingServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static { System.setProperty("java.awt.headless", "true"); }

    public final State state = new State();
    public final String host;
    public final int port, wsPort;
    private HttpServer http;
    private ExecutorService pool;
    private Socket socket;
    private Front front;

    private MeetingServer(String host, int port, int wsPort) {
        this.host = host;
        this.port = port;
        this.wsPort = wsPort;
    }

    /** Starts both servers, with fresh state from the data file, and returns once they listen. */
    public static MeetingServer start(int port, int wsPort) {
        MeetingServer s = new MeetingServer(System.getProperty("talkmed.host", "127.0.0.1"), port, wsPort);
        try {
            s.socket = new Socket(s);
            s.socket.begin();
            s.http = HttpServer.create(new InetSocketAddress(s.host, 0), 0);
            s.http.createContext("/", new Rest(s, s.socket)::handle);
            s.pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "meeting-server-http");
                t.setDaemon(true);
                return t;
            });
            s.http.setExecutor(s.pool);
            s.http.start();
            s.front = new Front(s.host, port, s.http.getAddress().getPort(), s.pool);
        } catch (IOException e) {
            s.stop();
            throw new UncheckedIOException(e);
        }
        return s;
    }

    /** The REST root, e.g. http://127.0.0.1:8960/ (what the app's talkmed.server points at). */
    public String base() { return "http://" + host + ":" + port + "/"; }

    public String wsUrl() { return "ws://" + host + ":" + wsPort + "/"; }

    String avatar(State.User u) { return u.avatar.isEmpty() ? base() + "img/user/" + u.id + ".png" : u.avatar; }

    /** Stops both servers and closes every connection; the ports can be used again at once. */
    public void stop() {
        try {
            if (front != null) front.close();
        } catch (IOException ignored) {
            // already closed
        }
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        try {
            if (socket != null) socket.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        MeetingServer s = start(Integer.getInteger("talkmed.port", 8960), Integer.getInteger("talkmed.wsport", 8961));
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("[meeting-server] REST on " + s.base() + ", websocket on " + s.wsUrl() + " (Ctrl+C stops)");
        Thread.currentThread().join();
    }
}
