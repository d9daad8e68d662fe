/*
 * Stand-in for the lock SDK's web API (VESdkWebAPI) and its time probe (ServerProbe: HEAD on the
 * same host, read for its Date header), which cannot be had here. Written from the SDK's callers.
 */
package com.evvelix.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves the latest audit event index of a lock from the uploads its telemetry servers received,
 * the firmware and factory-reset command packages put on it, and records the confirmations. A HEAD
 * request on any other path answers with the server clock in the Date header.
 */
public class WebApiStub extends StubServer {
    private final Map<String, JsonObject> packages = new ConcurrentHashMap<>();
    private final List<JsonObject> confirmations = Collections.synchronizedList(new ArrayList<>());
    private volatile long clockOffsetMillis;

    public WebApiStub(String license, String password, TelemetryApiStub... telemetry) throws IOException {
        super(license, password);
        post("/v1/device/getLatestAuditEventIndex", request -> {
            Reply refusal = unauthorized(request);
            if (refusal != null) {
                return refusal;
            }
            int latest = 0;
            for (TelemetryApiStub server : telemetry) {
                latest = Math.max(latest, server.latestAuditEventIndex(text(request.body, "deviceIdentifier")));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("auditEventIndex", latest);
            return new Reply(200, reply);
        });
        post("/v1/device/firmware", request -> download(request, "firmware"));
        post("/v1/device/factoryreset", request -> download(request, "factoryreset"));
        post("/v1/device/firmware/validate", request -> confirm(request, "firmware"));
        post("/v1/device/confirmfactoryreset", request -> confirm(request, "factoryreset"));
        fallback(request -> {
            if (!"HEAD".equals(request.method)) {
                return new Reply(404, null);
            }
            Reply reply = new Reply(200, null);
            reply.headers.put("Date", httpDate(System.currentTimeMillis() + clockOffsetMillis));
            return reply;
        });
    }

    /**
     * Sets the server clock this far ahead of (or, negative, behind) the machine's clock.
     */
    public void setClockOffsetMillis(long clockOffsetMillis) {
        this.clockOffsetMillis = clockOffsetMillis;
    }

    /**
     * Puts a command package for a lock: kind is "firmware" or "factoryreset", the commands are
     * Base64 and numbered from 0 in the order given.
     */
    public void putPackage(String kind, String deviceIdentifier, int firmwareVersion, String... commands) {
        JsonObject reply = new JsonObject();
        reply.addProperty("firmwareVersion", firmwareVersion);
        JsonArray list = new JsonArray();
        for (int i = 0; i < commands.length; i++) {
            JsonObject command = new JsonObject();
            command.addProperty("commandSequence", i);
            command.addProperty("command", commands[i]);
            list.add(command);
        }
        reply.add("commands", list);
        packages.put(kind + "/" + deviceIdentifier, reply);
    }

    /**
     * The confirmations received, oldest first, each with its kind added.
     */
    public List<JsonObject> confirmations() {
        return new ArrayList<>(confirmations);
    }

    private Reply download(Request request, String kind) {
        Reply refusal = unauthorized(request);
        if (refusal != null) {
            return refusal;
        }
        JsonObject reply = packages.get(kind + "/" + text(request.body, "deviceIdentifier"));
        return new Reply(reply == null ? 404 : 200, reply);
    }

    private Reply confirm(Request request, String kind) {
        Reply refusal = unauthorized(request);
        if (refusal != null) {
            return refusal;
        }
        if (!packages.containsKey(kind + "/" + text(request.body, "deviceIdentifier"))) {
            return new Reply(404, null);
        }
        JsonObject confirmation = request.body.deepCopy();
        confirmation.addProperty("kind", kind);
        confirmations.add(confirmation);
        return new Reply(200, request.body);
    }
}
