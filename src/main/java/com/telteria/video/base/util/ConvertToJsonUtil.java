package com.telteria.video.base.util;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns key/value texts into a JSON object for the room's frames.
 */
public class ConvertToJsonUtil {

    /**
     * A null map gives an empty object.
     */
    public static JSONObject convertToJson(Map<String, String> map) throws JSONException {
        JSONObject object = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                object.put(entry.getKey(), entry.getValue());
            }
        }
        return object;
    }
}
