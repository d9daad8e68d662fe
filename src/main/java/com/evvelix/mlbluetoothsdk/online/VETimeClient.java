/*
 * Reads the current date from the web API server's clock, taken from the HTTP Date header of a
 * probe request's response. One lazily created instance holds a Retrofit client built for the
 * licence's URL and reuses it for every call.
 */
package com.evvelix.mlbluetoothsdk.online;

import com.evvelix.mlbluetoothsdk.commands.Protocol.ServerProbe;
import com.evvelix.mlbluetoothsdk.commands.Protocol.ApiClientFactory;
import com.evvelix.mlbluetoothsdk.license.LicenseManager;

import java.io.IOException;
import java.util.Date;

import retrofit2.Retrofit;

/**
 * This class is for getting the date from online,
 * read from the "Date" header of the web API's response.
 */
public class VETimeClient {

    private static VETimeClient INSTANCE;
    private ServerProbe timeApi;

    private String apiUrl = LicenseManager.getWebApiLicense().Url;
    private Retrofit retrofit;

    private VETimeClient() {
        retrofit = ApiClientFactory.createRetrofit(apiUrl);
        timeApi = retrofit.create(ServerProbe.class);
    }

    public static VETimeClient getInstance() {
        if (INSTANCE == null)
            INSTANCE = new VETimeClient();
        return INSTANCE;
    }

    public Date getTime() {
        Date responseDate;
        try {
            // Runs synchronously, blocking the caller until the server answers.
            retrofit2.Response<?> response = timeApi.probe().execute();
            responseDate = response.headers().getDate("Date");
        } catch (IOException e) {
            e.printStackTrace();
            // Network failures yield null instead of an exception.
            return null;
        }
        return responseDate;
    }
}
