// Part of the meeting server stand-in: the front door of its REST server.
package cn.symevia.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;

/**
 * The app's HTTP client leaves characters such as { } " raw in query strings, as web servers take
 * them, but the JDK HttpServer answers such a request line with 400. This front percent-encodes
 * them and hands each request on to the HttpServer, one request per connection.
 */
final class Front {
    private final ServerSocket socket = new ServerSocket();

    Front(String host, int port, int target, ExecutorService pool) throws IOException {
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(host, port));
        pool.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    pool.execute(() -> serve(client, host, target, pool));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    void close() throws IOException {
        socket.close();
    }

    private static void serve(Socket client, String host, int target, ExecutorService pool) {
        try (client; Socket back = new Socket(host, target)) {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            for (int b; !head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n") && (b = in.read()) >= 0; ) head.write(b);
            String[] lines = head.toString(StandardCharsets.ISO_8859_1).split("\r\n");
            StringBuilder out = new StringBuilder();
            for (char c : lines[0].toCharArray()) out.append("{}\"|\\^`<>".indexOf(c) >= 0 || c > 0x7e ? String.format("%%%02X", (int) c) : String.valueOf(c));
            out.append("\r\n");
            for (int i = 1; i < lines.length; i++) if (!lines[i].regionMatches(true, 0, "Connection:", 0, 11)) out.append(lines[i]).append("\r\n");
            back.getOutputStream().write(out.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
            pool.execute(() -> {
                try {
                    in.transferTo(back.getOutputStream());
                } catch (IOException ignored) {
                    // the exchange is over
                }
            });
            back.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException ignored) {
            // the client went away
        }
    }
}
