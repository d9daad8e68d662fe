/*
 * Talks to a remote update service through Retrofit for the device SDK. It logs in with license
 * credentials and caches the returned token until shortly before it expires. It uses that token to
 * fetch audit counters, to fetch firmware or factory-reset update commands, and to acknowledge
 * completed updates. Each public request runs in an AsyncJob background job and reports either a
 * result or an error through an MLCommandCallback. The cached login is shared by those jobs, and
 * any failed or empty service response clears it so the next request logs in again.
 */
package com.evvelix.mlbluetoothsdk.online;

import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.commands.Protocol.ApiClientFactory;
import com.evvelix.mlbluetoothsdk.license.LicenseManager;
import com.evvelix.mlbluetoothsdk.online.apis.VESdkWebAPI;
import com.evvelix.mlbluetoothsdk.online.enums.UpdateType;
import com.evvelix.mlbluetoothsdk.online.models.AuditEventIndexRequest;
import com.evvelix.mlbluetoothsdk.online.models.AuditEventIndexResponse;
import com.evvelix.mlbluetoothsdk.online.models.AuthRequest;
import com.evvelix.mlbluetoothsdk.online.models.AuthResponse;
import com.evvelix.mlbluetoothsdk.online.models.DeviceUpdateRequest;
import com.evvelix.mlbluetoothsdk.online.models.UpdateCommandResponse;
import com.evvelix.mlbluetoothsdk.online.models.UpdateCompleteAcknowledgement;
import com.evvelix.mlbluetoothsdk.utility.AsyncJob;
import com.evvelix.mlbluetoothsdk.utility.DateUtility;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A client controller class that encapsulates all the work needed for the web-based over network
 * updates.
 */
public class VESdkWebClient {

    /**
     * Last successful login, reused for as long as isTokenValid accepts it; null means no usable
     * login, which makes obtainApiToken call login again.
     */
    private AuthResponse cachedAuth;
    /**
     * A token counts as expired this long before its stated expiry, so a token that expires 30
     * seconds from now is replaced rather than sent.
     */
    private long tokenMarginMillis = 60000L; // 1 minute

    private VESdkWebAPI webApi;

    /**
     * Lazily created singleton of the client
     */
    private static volatile VESdkWebClient instance;

    private VESdkWebClient() {
        // Relative paths of VESdkWebAPI resolve against the license Url followed by v1/, so the
        // Web API license must already be available the first time getClient runs.
        this.webApi = ApiClientFactory.createRetrofit(
                LicenseManager.getWebApiLicense().Url + "v1/").create(VESdkWebAPI.class);
    }

    /**
     * Lenient token lookup that makes up to five login attempts and swallows their errors; it
     * returns null when none succeeds, and callers then report the service as unavailable.
     */
    private String getApiToken() {
        try {
            return obtainApiToken(5, true);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns the cached token while it is valid, otherwise tries login up to maxTries times. With
     * consumeErrors false, the first exception from login propagates to the caller instead of
     * being retried.
     */
    private String obtainApiToken(int maxTries, boolean consumeErrors) throws IOException {
        // Make sure we'll only prompt/get a new register auth token if it's expired
        if (isTokenValid(cachedAuth)) {
            return cachedAuth.apiToken;
        }
        AuthResponse response = null;
        int tries = 0;
        // Stops at the first non-null login body or after maxTries attempts; a null body counts as
        // a failed attempt just like an exception.
        while (response == null && tries < maxTries) {
            try {
                response = login();
            } catch (Exception e) {
                if (!consumeErrors) {
                    throw e;
                }
                response = null;
            }
            tries++;
            // Wait between attempts; an interruption discards the result of this attempt
            try {
                // The pause follows every attempt, including a successful one, and scales with
                // maxTries: with 5 tries each pause is 2500 ms, so five failures take at least
                // 12.5 s, while a single try adds one 500 ms pause.
                Thread.sleep(maxTries * 500L);
            } catch (InterruptedException e) {
                response = null;
            }
        }
        if (response != null) {
            // Only a successful login replaces the cache; after total failure the old invalid or
            // null value stays and the method returns null.
            cachedAuth = response;
            return response.apiToken;
        }
        return null;
    }

    private AuthResponse login() throws IOException {
        AuthRequest request = new AuthRequest();
        // The license fields Li and Pw are sent as the license and password of the auth request.
        request.license = LicenseManager.getWebApiLicense().Li;
        request.password = LicenseManager.getWebApiLicense().Pw;
        Call<AuthResponse> call = webApi.authenticate(request);
        // Retrofit returns a null body for a non-2xx status, which the retry loop treats as a
        // failed attempt; transport failures surface as IOException.
        return call.execute().body();
    }

    /**
     * Obtains the singleton instance of this class so that it can be reused.
     * @return The single instance for reuse of calls
     */
    public synchronized static VESdkWebClient getClient() {
        // Because the method is synchronized, concurrent first callers still create only one
        // client and start only one background token fetch.
        if (instance == null) {
            instance = new VESdkWebClient();
            // Fetch a token in the background so it is ready for the first request
            AsyncJob.doInBackground(() -> {
                // The token is discarded here; the call only fills cachedAuth so later requests
                // can skip the login delay.
                instance.getApiToken();
            });
        }
        return instance;
    }

    /**
     * Obtains the latest audit event counter value from the WEB API
     * targeting the specific device identifiers configuration data
     *
     * @param deviceId The device identifier to target for getting the audit counter
     * @param mlCommandCallback The callback result to process the audit counter data
     */
    public void getWebsAuditCounter(String deviceId, MLCommandCallback<AuditEventIndexResponse> mlCommandCallback) {
        // build a request to get audit counter from web api
        AuditEventIndexRequest request = new AuditEventIndexRequest();
        request.deviceIdentifier = deviceId;
        // The network work and the callback both run inside the background job, not on the
        // caller's thread.
        AsyncJob.doInBackground(() -> {
            String token = getApiToken();
            if (token != null) {
                Call<AuditEventIndexResponse> call = webApi.getLatestAuditEventIndex(token, request);
                try {
                    AuditEventIndexResponse response = call.execute().body();
                    // A null body means a non-success status, so this case is reported as an error
                    // rather than passed on as a result.
                    if (response == null) {
                        // The token may have been refused, so it is dropped and the next call
                        // logs in again.
                        cachedAuth = null;
                        mlCommandCallback.result(null, new Exception("Failed to get Audit Ctr"));
                    } else {
                        mlCommandCallback.result(response, null);
                    }
                } catch (Exception e) {
                    cachedAuth = null;
                    mlCommandCallback.result(null, e);
                }
            } else {
                mlCommandCallback.result(null, new Exception("Online Service Unavailable"));
            }
        });
    }

    /**
     * Fetches either a firmware update or a factory-reset command for the device. Unlike the other
     * requests, it makes a single login attempt and passes any login IOException straight to
     * resultCallback. It reports UnexpectedError when the login returns no token.
     */
    public void getUpdateData(String deviceId, int firmwareVersion,
                              UpdateType updateType,
                              MLCommandCallback<UpdateCommandResponse> resultCallback) {
        DeviceUpdateRequest request = new DeviceUpdateRequest(deviceId,
                 firmwareVersion);
        AsyncJob.doInBackground(() -> {
            String token;
            try {
                // Validate authenticated for call
                token = obtainApiToken(1, false);
            } catch (IOException e) {
                resultCallback.result(null, e);
                return;
            }
            if (token != null) {
                Call<UpdateCommandResponse> call = firmwareUpdateCall(updateType,
                        request, token);
                try {
                    UpdateCommandResponse response = call.execute().body();
                    if (response == null) {
                        cachedAuth = null;
                        resultCallback.result(null, new Exception("Failed to get Firmware Update"));
                    } else {
                        resultCallback.result(response, null);
                    }
                } catch (Exception e) {
                    cachedAuth = null;
                    resultCallback.result(null, e);
                }
            } else {
                resultCallback.result(null, new Exception("UnexpectedError"));
            }
        });
    }

    /**
     * Maps the update type to its endpoint; any type other than Firmware or FactoryReset throws
     * UnsupportedOperationException.
     */
    private Call<UpdateCommandResponse> firmwareUpdateCall(UpdateType updateType,
                                                      DeviceUpdateRequest request,
                                                      String token) {
        if (updateType == UpdateType.Firmware) {
            return webApi.getFirmwareUpdate(token, request);
        } else if (updateType == UpdateType.FactoryReset) {
            return webApi.getFactoryReset(token, request);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Tells the service that a firmware update or factory reset has finished on the device, and
     * reports true through resultCallback on success.
     */
    public void acknowledgeUpdateComplete(String deviceId, int firmwareVersion,
                                          UpdateType updateType,
                                          MLCommandCallback<Boolean> resultCallback) {
        UpdateCompleteAcknowledgement acknowledgement =
                new UpdateCompleteAcknowledgement(deviceId, firmwareVersion);
        AsyncJob.doInBackground(() -> {
            String token = getApiToken();
            if (token != null) {
                Call<UpdateCompleteAcknowledgement> call = acknowledgeCall(updateType,
                        acknowledgement, token);
                try {
                    Response<UpdateCompleteAcknowledgement> response = call.execute();
                    // Success is judged by the HTTP status alone, since the response body is not
                    // used. A failure message reads, for example, "Failed to validate Firmware;
                    // Code: 401".
                    if (response.isSuccessful()) {
                        resultCallback.result(true, null);
                    } else {
                        cachedAuth = null;
                        resultCallback.result(null,
                                new Exception(String.format("Failed to validate %s; Code: %s",
                                        updateType.name(), response.code())));
                    }
                } catch (Exception e) {
                    cachedAuth = null;
                    resultCallback.result(null, e);
                }
            } else {
                resultCallback.result(null, new Exception("Online Service Unavailable"));
            }
        });
    }

    /**
     * Same type-to-endpoint mapping as firmwareUpdateCall, but for the completion acknowledgement.
     */
    private Call<UpdateCompleteAcknowledgement> acknowledgeCall(UpdateType updateType,
                                                                UpdateCompleteAcknowledgement
                                                                        acknowledgement,
                                                                String token) {
        Call<UpdateCompleteAcknowledgement> call;
        if (updateType == UpdateType.Firmware) {
            call = webApi.postFirmwareUpdateComplete(token, acknowledgement);
        } else if (updateType == UpdateType.FactoryReset) {
            call = webApi.confirmFactoryResetComplete(token, acknowledgement);
        } else {
            throw new UnsupportedOperationException();
        }
        return call;
    }

    /**
     * A token is valid only if its expiry string parses and the expiry falls strictly after now
     * plus tokenMarginMillis. For example, an expiry 30 s away fails against now + 60 s. An
     * unparseable expiry also returns false, so a fresh login follows.
     */
    private boolean isTokenValid(AuthResponse token) {
        if (token == null) {
            return false;
        }
        Date expires;
        try {
            expires = DateUtility.dateFromString(token.tokenExpires);
        } catch (ParseException e) {
            return false;
        }
        return expires.after(new Date(
                new Date().getTime() + tokenMarginMillis));
    }

}
