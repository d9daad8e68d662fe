package com.quanelix.sba.controller.networklayer;

import android.content.Context;

import androidx.annotation.NonNull;

import com.quanelix.sba.BuildConfig;
import com.quanelix.sba.utils.Utility;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Calls the backend at BuildConfig.BASE_URL by API name and hands every reply, of any HTTP code, to
 * the receiver as its body text. T is the type the caller reads the reply as.
 */
public class ApiConnection<T> {

    /** The three outcomes of a call; ApiResponseCallback receives them for any reply type. */
    public interface Receiver<T> {
        /** Any HTTP reply: the body text, the API name (the URL for checkAppUpdate) and the code. */
        void onApiResponse(Object response, String apiName, int code);

        /** The request did not complete (no reply). */
        void onErrorMessage(Object message, String apiName);

        /** The phone has no network connection; called with the API name. */
        void showNetworkToast(String apiName);
    }

    private static final String API_PATH = "api/v1.0/checkin/";
    private static final Map<String, String> PATHS = new HashMap<>();

    static {
        PATHS.put("Health", "health");
        PATHS.put("Messages", "messages");
        PATHS.put("NEARBY_API_CUSTOM", "nearby");
        PATHS.put("NEARBY_API_SEARCH", "search");
        PATHS.put("CheckIn", "checkin");
        PATHS.put("unlock", "noke/unlock");
        PATHS.put("NokeStatus", "noke/status");
        PATHS.put("MLUnLock", "ml/unlock");
        PATHS.put("MLStatus", "ml/status");
    }

    static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    private final Receiver<? super T> receiver;

    public ApiConnection(Receiver<? super T> receiver) {
        this.receiver = receiver;
    }

    /**
     * Sends the named call: a POST of body, or a GET when body is null. With checkConnection set,
     * a phone without a network gets showNetworkToast instead of the call.
     */
    public void callRequest(Context context, String apiName, RequestBody body, boolean checkConnection) {
        if (checkConnection && !Utility.getInstance().isNetworkConnected(context)) {
            receiver.showNetworkToast(apiName);
            return;
        }
        Request.Builder request = new Request.Builder().url(BuildConfig.BASE_URL + API_PATH + PATHS.get(apiName));
        send(body == null ? request.get() : request.post(body), apiName);
    }

    /** Posts the app version to the full update-check URL; replies are named by that URL. */
    public void checkAppUpdate(Receiver<? super T> callback, String url, RequestBody body) {
        Request.Builder request = new Request.Builder().url(url).post(body);
        new ApiConnection<T>(callback).send(request, url);
    }

    /** NEARBY_API_CUSTOM takes the latitude and longitude, NEARBY_API_SEARCH the search term. */
    public void nearbySitesAndSearch(Context context, String apiName, String... args) {
        if (!Utility.getInstance().isNetworkConnected(context)) {
            receiver.showNetworkToast(apiName);
            return;
        }
        HttpUrl.Builder url = HttpUrl.get(BuildConfig.BASE_URL + API_PATH + PATHS.get(apiName)).newBuilder();
        if (apiName.equals("NEARBY_API_CUSTOM")) {
            url.addQueryParameter("lat", args[0]).addQueryParameter("lng", args[1]);
        } else {
            url.addQueryParameter("term", args[0]);
        }
        send(new Request.Builder().url(url.build()).get(), apiName);
    }

    private void send(Request.Builder request, String apiName) {
        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try (ResponseBody body = response.body()) {
                    receiver.onApiResponse(body == null ? "" : body.string(), apiName, response.code());
                }
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                receiver.onErrorMessage(e.getMessage() != null ? e.getMessage() : e.toString(), apiName);
            }
        });
    }
}
