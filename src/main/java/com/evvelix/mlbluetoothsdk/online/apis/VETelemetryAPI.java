package com.evvelix.mlbluetoothsdk.online.apis;

import com.evvelix.mlbluetoothsdk.online.models.AuthRequest;
import com.evvelix.mlbluetoothsdk.online.models.AuthResponse;
import com.evvelix.mlbluetoothsdk.online.models.DeviceAuditTrail;
import com.evvelix.mlbluetoothsdk.online.models.EncounterAuditTrail;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The telemetry API of one region. The paths are relative to the region's Url from the licence,
 * which must end in "/"; both uploads send the token in the X-APIToken header and succeed with
 * 204 No Content.
 */
public interface VETelemetryAPI {

    @POST("v1/authentication")
    Call<AuthResponse> authenticate(@Body AuthRequest body);

    @POST("v1/device/auditEvents")
    Call<String> uploadEvents(@Header("X-APIToken") String apiToken, @Body DeviceAuditTrail body);

    @POST("v1/device/encounterEvents")
    Call<String> uploadEncounterEvents(@Header("X-APIToken") String apiToken, @Body EncounterAuditTrail body);
}
