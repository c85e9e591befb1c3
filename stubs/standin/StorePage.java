// Stand-in for the app store's page that Login and Open_Main_one read the
// published version from: an element whose own text is "Current Version" and
// a sibling element holding the version, served at any path on 127.0.0.1.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class StorePage {

    private final HttpServer server;

    private StorePage(HttpServer server) {
        this.server = server;
    }

    public static StorePage start(String version) throws IOException {
        return start(version, 0);
    }

    // port 0 takes a free port.
    public static StorePage start(String version, int port) throws IOException {
        final byte[] page = ("<html><body><div><span>Current Version</span><span>" + version
                + "</span></div></body></html>").getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        server.start();
        return new StorePage(server);
    }

    // Base URL, e.g. http://127.0.0.1:40123/
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
