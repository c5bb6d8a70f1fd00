/*
 * Stand-in: the SDK's server, which cannot be had here. A JDK HTTP server on a free loopback port that records
 * each request and answers 200 with "{}", or with the next reply a test queued.
 */
package com.fenterex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StubServer {

    public static final class Request {
        public final String method, path, query, body;
        public final Map<String, List<String>> headers;

        Request(String method, String path, String query, String body, Map<String, List<String>> headers) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.headers = headers;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) return e.getValue().get(0);
            }
            return null;
        }
    }

    private static final class Reply {
        final int status;
        final byte[] body;
        final String[] headers;

        Reply(int status, byte[] body, String[] headers) {
            this.status = status;
            this.body = body;
            this.headers = headers;
        }
    }

    private final HttpServer server;
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Queue<Reply> replies = new ConcurrentLinkedQueue<>();

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start() throws IOException {
        return new StubServer();
    }

    /** e.g. "http://127.0.0.1:34567/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public List<Request> requests() {
        return requests;
    }

    /** The next unanswered request gets this reply instead of 200 "{}"; headers go as name, value pairs. */
    public void enqueue(int status, String body, String... headers) {
        enqueue(status, body.getBytes(StandardCharsets.UTF_8), headers);
    }

    public void enqueue(int status, byte[] body, String... headers) {
        replies.add(new Reply(status, body, headers));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) bo.write(buf, 0, n);
        }
        requests.add(new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(),
                new String(bo.toByteArray(), StandardCharsets.UTF_8), ex.getRequestHeaders()));
        Reply reply = replies.poll();
        if (reply == null) reply = new Reply(200, "{}".getBytes(StandardCharsets.UTF_8), new String[0]);
        for (int i = 0; i + 1 < reply.headers.length; i += 2) ex.getResponseHeaders().add(reply.headers[i], reply.headers[i + 1]);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }
}
