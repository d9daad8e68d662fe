/*
 * Uploads device and encounter audit trails to a per-region telemetry service, obtaining and
 * caching an API token for each region before each upload. A single lazily built instance maps
 * each region to its license credentials and a Retrofit API built from that region's Url. Each
 * upload runs on a background job: it gets a token, using the cached one if it outlives a safety
 * margin and otherwise authenticating synchronously with retries, then enqueues the upload and
 * reports the outcome to the caller's callback. A non-204 reply or a transport failure drops the
 * region's cached token.
 */
package com.evvelix.mlbluetoothsdk.online;

import com.evvelix.mlbluetoothsdk.MLCommandCallback;
import com.evvelix.mlbluetoothsdk.commands.Protocol.ApiClientFactory;
import com.evvelix.mlbluetoothsdk.enums.MLRegion;
import com.evvelix.mlbluetoothsdk.license.ApiAuthModel;
import com.evvelix.mlbluetoothsdk.license.LicenseManager;
import com.evvelix.mlbluetoothsdk.online.apis.VETelemetryAPI;
import com.evvelix.mlbluetoothsdk.online.models.AuthRequest;
import com.evvelix.mlbluetoothsdk.online.models.AuthResponse;
import com.evvelix.mlbluetoothsdk.online.models.DeviceAuditTrail;
import com.evvelix.mlbluetoothsdk.online.models.EncounterAuditTrail;
import com.evvelix.mlbluetoothsdk.utility.AsyncJob;
import com.evvelix.mlbluetoothsdk.utility.DateUtility;

import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A client to access and send data related to the telemetry online APIs
 */
public class VETelemetryClient {

    /**
     * Static but replaced by each constructor run; the static authenticate method reads it and
     * apis to find a region's credentials and endpoint.
     */
    private static volatile HashMap<MLRegion, ApiAuthModel> apiAuthModels;
    private static volatile HashMap<MLRegion, VETelemetryAPI> apis;
    private static volatile VETelemetryClient instance;
    /**
     * Cached authentication replies per region, synchronized because background jobs and Retrofit
     * callbacks read and change it concurrently.
     */
    private Map<MLRegion, AuthResponse> tokens;

    //Base interval from which the expiry margin is derived
    private long timeoutMs = 1000;

    //Extra amount of time to add on to our remembered tokens to make sure they don't expire during the request
    private long expiryMarginMs = timeoutMs << 1;

    /**
     * Builds an API only for auth models that have a Url, so a region without one has credentials
     * but no entry in apis.
     */
    private VETelemetryClient() {
        apiAuthModels = new HashMap<>(LicenseManager.getApiAuthModels());
        tokens = Collections.synchronizedMap(new HashMap<>());
        apis = new HashMap<>();
        for (ApiAuthModel model : apiAuthModels.values()) {
            if (model.Url != null) {
                VETelemetryAPI api = ApiClientFactory.createRetrofit(model.Url)
                        .create(VETelemetryAPI.class);
                // The region comes from the model's own R field, not from its key in the license
                // map.
                MLRegion region = MLRegion.fromString(model.R);
                apis.put(region, api);
            }
        }
    }

    /**
     * Returns the cached token if it is still valid, otherwise authenticates up to five times and
     * caches the first non-null reply; returns null if every attempt fails. It blocks, so it must
     * run off the caller's thread.
     */
    final String getToken(MLRegion region) {
        String token = null;
        int tries = 0;

        AuthResponse response = tokens.get(region);
        if (isTokenValid(response)) {
            token = response.apiToken;
            return token;
        }

        response = null;

        // authenticate up to five times, waiting between failed attempts
        while (response == null && tries < 5) {
            response = authenticate(region);

            if (response != null) {
                tokens.put(region, response);
            } else {
                try {
                    // A pause follows every failed attempt, including the fifth, so five failures
                    // add about 2.5 seconds of sleep on top of the request times.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
            }
            tries += 1;
        }

        if (response != null) {
            token = response.apiToken;
        }

        return token;
    }

    /**
     * Synchronized, so concurrent first calls build only one instance.
     */
    public static synchronized VETelemetryClient getClient() {
        if (instance == null) {
            instance = new VETelemetryClient();
        } else if (instance.tokens == null) {
            instance.tokens = Collections.synchronizedMap(new HashMap<>());
        }

        return instance;
    }

    /**
     * Reports "Success" only on HTTP 204; any other code, transport failure or thrown exception
     * reaches the callback as an error with a null result.
     */
    public void sendAuditTrail(final MLRegion region, final DeviceAuditTrail deviceAuditTrail, final MLCommandCallback<String> callback) {
        AsyncJob.doInBackground(() -> {

            // A null token, for example because the region has no auth model or no Url, ends in
            // "Online Services Unavailable" without any upload being attempted.
            String token = getToken(region);

            if (token != null) {
                try {
                    VETelemetryAPI api = apis.get(region);

                    // The auth token is passed to the API call directly with the trail; enqueue
                    // returns at once and the outcome arrives later in one of the two methods
                    // below.
                    Call<String> call = api.uploadEvents(token, deviceAuditTrail);
                    call.enqueue(new Callback<String>() {

                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            if (response.code() == 204) {
                                callback.result("Success", null);
                            } else {
                                tokens.remove(region); // the next upload authenticates again.
                                callback.result(null, new Exception("Http Error code " + response.code()));
                            }

                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            tokens.remove(region); // the next upload authenticates again.
                            callback.result(null, new Exception(t.getLocalizedMessage()));
                        }
                    });
                } catch (Exception e) {
                    callback.result(null, e);
                }
            } else {
                callback.result(null, new Exception("Online Services Unavailable"));
            }
        });
    }

    /**
     * Works like sendAuditTrail but uploads encounter events and, on HTTP 204, passes the region
     * back as the result instead of a string.
     */
    public void sendEncounterEvents(final MLRegion region, final EncounterAuditTrail encounterTrail, final MLCommandCallback<MLRegion> callback) {

        AsyncJob.doInBackground(() -> {

            String token = getToken(region);

            if (token != null) {
                try {
                    VETelemetryAPI api = apis.get(region);

                    Call<String> call = api.uploadEncounterEvents(token, encounterTrail);
                    call.enqueue(new Callback<String>() {

                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            if (response.code() == 204) {
                                callback.result(region, null);
                            } else {
                                tokens.remove(region); // the next upload authenticates again.
                                callback.result(null, new Exception("Http Error code " + response.code()));
                            }

                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            tokens.remove(region); // the next upload authenticates again.
                            callback.result(null, new Exception(t.getLocalizedMessage()));
                        }
                    });
                } catch (Exception e) {
                    callback.result(null, e);
                }
            } else {
                callback.result(null, new Exception("Online Services Unavailable"));
            }

        });
    }

    /**
     * Makes a blocking auth call with the region's license and password. It returns null on any
     * failure rather than throwing, which getToken treats as a cue to retry.
     */
    private static AuthResponse authenticate(MLRegion region) {
        AuthResponse response = null;

        AuthRequest request = new AuthRequest();

        // A region with no auth model throws here, and one with no API (no Url) returns below;
        // both yield null instead of a request.
        try {
            request.license = apiAuthModels.get(region).Li;
            request.password = apiAuthModels.get(region).Pw;
        } catch (Exception e) {
            return response;
        }

        VETelemetryAPI api = apis.get(region);
        if (api == null) {
            return response;
        }

        Call<AuthResponse> authCall = api.authenticate(request);

        try {
            // A reply that parses but has no body also yields null here.
            response = authCall.execute().body();
        } catch (Exception e) {
            response = null;
        }

        return response;
    }

    /**
     * A token counts as valid only if it exists, its expiry string parses, and that expiry lies
     * more than the margin beyond now.
     */
    private boolean isTokenValid(AuthResponse response) {
        //check if the token exists

        if (response == null){
            return false;
        }

        //get the date of the token's expiration
        Date tokenExpirationDate;
        try {
            tokenExpirationDate = DateUtility.dateFromString(response.tokenExpires);
        } catch (ParseException e) {
            return false;
        }

        //get a date for the current date and then add our expiration margin to it just to be extra careful
        Date now = new Date();
        // With timeoutMs at 1000 the margin is 1000 shifted left once, 2000 ms, so a token
        // expiring 1.5 seconds from now is treated as expired and is renewed.
        Date nowWithMargin = new Date(now.getTime() + expiryMarginMs);

        //if the expiration date of the token is after our NOW with margin
        // factored in, then it is still valid
        return tokenExpirationDate.after(nowWithMargin);
    }
}
