package com.lanleza.driving_simple.util;

import com.google.gson.Gson;

/**
 * JSON 文本与对象的转换。
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    /** JSON 文本转为 type 的对象；文本为空时返回 null。 */
    public static <T> T jsonToBean(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
