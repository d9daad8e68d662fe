/*
 * Stand-in plumbing for the lock SDK's own servers (its web API, its time probe and its regional
 * telemetry APIs), which cannot be had here. Written from the SDK's callers (VESdkWebAPI,
 * VETelemetryAPI, ServerProbe), not from the real servers. Tests start these on this machine.
 */
package com.evvelix.servers;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A small HTTP/1.1 server on the loopback address and a free port, one request per connection
 * (the JDK's own server overwrites the Date header, which the time probe must set). It issues an
 * API token for a POST to v1/authentication carrying its licence and password, and accepts a
 * request only with a token it issued and has not revoked (header X-APIToken).
 */
public abstract class StubServer {
    protected final Gson gson = new Gson();
    private final ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final String license;
    private final String password;
    private final Map<String, Long> tokenExpiry = new ConcurrentHashMap<>();
    private final AtomicInteger refused = new AtomicInteger();

    /** One request: its method, path, headers (names in lower case) and JSON body. */
    protected static final class Request {
        final String method;
        final String path;
        final Map<String, String> headers;
        final JsonObject body;

        Request(String method, String path, Map<String, String> headers, JsonObject body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }
    }

    /** One reply: status, headers and a JSON body, or no body for null. */
    protected static final class Reply {
        final int code;
        final Map<String, String> headers = new LinkedHashMap<>();
        final Object body;

        Reply(int code, Object body) {
            this.code = code;
            this.body = body;
        }
    }

    protected interface Handler {
        Reply handle(Request request);
    }

    protected StubServer(String license, String password) throws IOException {
        this.license = license;
        this.password = password;
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        post("/v1/authentication", this::authenticate);
    }

    public void start() {
        pool.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket connection = socket.accept();
                    pool.execute(() -> serve(connection));
                } catch (IOException closed) {
                    return;
                }
            }
        });
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    /**
     * The base URL to give the SDK, ending in "/".
     */
    public String url() {
        String host = socket.getInetAddress().getHostAddress();
        return "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + socket.getLocalPort() + "/";
    }

    /**
     * How many requests were answered 401 (bad credentials or token).
     */
    public int refused() {
        return refused.get();
    }

    /**
     * Forgets every token issued so far, as a restarted server would.
     */
    public void revokeTokens() {
        tokenExpiry.clear();
    }

    /**
     * Answers POSTs to path with the handler, and 405 for other methods.
     */
    protected final void post(String path, Handler handler) {
        handlers.put(path, request -> "POST".equals(request.method) ? handler.handle(request) : new Reply(405, null));
    }

    /**
     * Answers every request whose path has no handler of its own.
     */
    protected final void fallback(Handler handler) {
        handlers.put("", handler);
    }

    private void serve(Socket connection) {
        try (Socket c = connection) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            String[] requestLine = readLine(in).split(" ");
            Map<String, String> headers = new LinkedHashMap<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            String text = new String(body, StandardCharsets.UTF_8);
            String path = requestLine[1];
            Reply reply;
            try {
                Request request = new Request(requestLine[0], path,
                        headers, text.isEmpty() ? new JsonObject() : gson.fromJson(text, JsonObject.class));
                Handler handler = handlers.getOrDefault(path, handlers.get(""));
                reply = handler == null ? new Reply(404, null) : handler.handle(request);
            } catch (RuntimeException e) {
                reply = new Reply(400, null);
            }
            write(c.getOutputStream(), reply, "HEAD".equals(requestLine[0]));
        } catch (IOException | RuntimeException ignored) {
            // a broken connection ends this exchange only
        }
    }

    private void write(OutputStream out, Reply reply, boolean head) throws IOException {
        byte[] body = reply.body == null ? new byte[0] : gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        StringBuilder text = new StringBuilder("HTTP/1.1 ").append(reply.code).append(reply.code < 300 ? " OK" : " Error").append("\r\n");
        if (!reply.headers.containsKey("Date")) {
            text.append("Date: ").append(httpDate(System.currentTimeMillis())).append("\r\n");
        }
        reply.headers.forEach((name, value) -> text.append(name).append(": ").append(value).append("\r\n"));
        if (reply.body != null) {
            text.append("Content-Type: application/json\r\n");
        }
        if (reply.code != 204) {
            text.append("Content-Length: ").append(body.length).append("\r\n");
        }
        text.append("Connection: close\r\n\r\n");
        out.write(text.toString().getBytes(StandardCharsets.ISO_8859_1));
        if (!head) {
            out.write(body);
        }
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    protected static String httpDate(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(millis));
    }

    private Reply authenticate(Request request) {
        if (!license.equals(text(request.body, "license")) || !password.equals(text(request.body, "password"))) {
            refused.incrementAndGet();
            return new Reply(401, null);
        }
        String token = UUID.randomUUID().toString();
        long expires = System.currentTimeMillis() + 3600_000L;
        tokenExpiry.put(token, expires);
        JsonObject reply = new JsonObject();
        reply.addProperty("apiToken", token);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        reply.addProperty("tokenExpires", format.format(new Date(expires)));
        return new Reply(200, reply);
    }

    /**
     * Null for a request with a live token, otherwise the 401 reply to send.
     */
    protected final Reply unauthorized(Request request) {
        Long expires = tokenExpiry.get(String.valueOf(request.headers.get("x-apitoken")));
        if (expires != null && expires > System.currentTimeMillis()) {
            return null;
        }
        refused.incrementAndGet();
        return new Reply(401, null);
    }

    protected static String text(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
    }
}
