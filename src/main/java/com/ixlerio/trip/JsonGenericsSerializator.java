/*
 * Converts HTTP response text into the requested entity class for the OkHttp utility callbacks,
 * using one Gson instance for every call.
 */
package com.ixlerio.trip;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.IGenericsSerializator;

// 用Gson把返回的json转换为实体类

public class JsonGenericsSerializator implements IGenericsSerializator {

    Gson mGson = new Gson();

    @Override
    public <T> T transform(String response, Class<T> classOfT) {
        // Malformed JSON makes Gson throw JsonSyntaxException out of transform.
        return mGson.fromJson(response, classOfT);
    }
}
