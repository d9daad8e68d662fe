package com.evvelix.mlbluetoothsdk.commands.Protocol;

import retrofit2.Call;
import retrofit2.http.HEAD;

/**
 * Retrofit interface to probe the server.
 **/
public interface ServerProbe {
    @HEAD("/")
    Call<Void> probe();
}
