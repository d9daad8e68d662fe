/*
 * Stand-in for one region's telemetry API of the lock SDK (VETelemetryAPI), which cannot be had
 * here: authentication, audit event uploads and encounter uploads. Written from the SDK's callers.
 */
package com.evvelix.servers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stores every upload made with a live token and answers 204 No Content, as the SDK expects.
 */
public class TelemetryApiStub extends StubServer {
    private final List<JsonObject> auditUploads = Collections.synchronizedList(new ArrayList<>());
    private final List<JsonObject> encounterUploads = Collections.synchronizedList(new ArrayList<>());

    public TelemetryApiStub(String license, String password) throws IOException {
        super(license, password);
        post("/v1/device/auditEvents", request -> store(request, auditUploads));
        post("/v1/device/encounterEvents", request -> store(request, encounterUploads));
    }

    private Reply store(Request request, List<JsonObject> uploads) {
        Reply refusal = unauthorized(request);
        if (refusal != null) {
            return refusal;
        }
        uploads.add(request.body);
        return new Reply(204, null);
    }

    /**
     * The DeviceAuditTrail bodies received, oldest first.
     */
    public List<JsonObject> auditUploads() {
        return new ArrayList<>(auditUploads);
    }

    /**
     * The EncounterAuditTrail bodies received, oldest first.
     */
    public List<JsonObject> encounterUploads() {
        return new ArrayList<>(encounterUploads);
    }

    /**
     * The highest deviceLogCounter uploaded for the lock, or 0 when none was.
     */
    int latestAuditEventIndex(String deviceIdentifier) {
        int latest = 0;
        for (JsonObject trail : auditUploads()) {
            if (deviceIdentifier.equals(text(trail, "deviceIdentifier")) && trail.has("deviceAuditEvents")) {
                for (JsonElement event : trail.getAsJsonArray("deviceAuditEvents")) {
                    latest = Math.max(latest, event.getAsJsonObject().get("deviceLogCounter").getAsInt());
                }
            }
        }
        return latest;
    }

    /**
     * Runs the action before each later encounter upload is stored and answered, as when the phone
     * stores more encounters while an upload is on its way.
     */
    public void beforeEncounterReplies(Runnable action) {
        post("/v1/device/encounterEvents", request -> {
            action.run();
            return store(request, encounterUploads);
        });
    }
}
