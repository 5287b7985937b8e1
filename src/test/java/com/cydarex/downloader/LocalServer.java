/*
 * Serves fixed HTTP answers on the loopback address for the download tests. The constructor
 * registers one handler per path and starts the server at once. A test builds addresses with
 * url(path) and stops the server with close(), which also lets it sit in try-with-resources.
 */
package com.cydarex.downloader;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * An HTTP server on 127.0.0.1 for the tests: /file.bin is a file, /stream.bin the same file of
 * unknown size, /page a web page, /missing 404, /moved a redirect to https.
 */
public final class LocalServer implements AutoCloseable {
    /**
     * 16 ASCII characters repeated 1000 times gives a 16000-byte body, so a download can be
     * compared with it byte for byte.
     */
    public static final byte[] FILE = "0123456789abcdef".repeat(1000).getBytes(StandardCharsets.US_ASCII);
    private final HttpServer server;

    public LocalServer() throws IOException {
        // Port 0 lets the system pick a free port, which is why url reads the bound port back. A
        // backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file.bin", ex -> answer(ex, 200, "application/octet-stream", FILE));
        server.createContext("/page", ex -> answer(ex, 200, "text/html", "<html><body>page</body></html>".getBytes(StandardCharsets.UTF_8)));
        // A length of 0 makes the server send the body chunked with no Content-Length, so the
        // client sees an unknown size.
        server.createContext("/stream.bin", ex -> answer(ex, 200, "application/octet-stream", FILE, 0));
        server.createContext("/moved", ex -> {
            ex.getResponseHeaders().add("Location", "https://127.0.0.1/file.bin");
            answer(ex, 302, "text/plain", new byte[0]);
        });
        server.createContext("/missing", ex -> answer(ex, 404, "text/plain", "no".getBytes(StandardCharsets.UTF_8)));
        server.start();
    }

    private static void answer(com.sun.net.httpserver.HttpExchange ex, int code, String type, byte[] body) throws IOException {
        // An empty body is announced as -1, meaning no body at all; 0 here would switch to chunked
        // mode instead.
        answer(ex, code, type, body, body.length == 0 ? -1 : body.length);
    }

    private static void answer(com.sun.net.httpserver.HttpExchange ex, int code, String type, byte[] body, long length) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        // A delay of 0 stops the server at once, without waiting for exchanges still in progress.
        server.stop(0);
    }
}
