/*
 * Gson adapter reading a JSON number as milliseconds since the Unix epoch, so 1000 becomes one
 * second past it.
 */
package com.evvelix.mlbluetoothsdk.utility;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.Date;

public class EpochDateDeserializer implements JsonDeserializer<Date> {
    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return new Date(Long.parseLong(json.toString()));
    }
}
