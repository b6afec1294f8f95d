// Stand-in for the com.zhy okhttputils library (not served by any registry): turns a response
// body into an object of the given class (the app implements it with Gson).
package com.zhy.http.okhttp.callback;

public interface IGenericsSerializator {
    <T> T transform(String response, Class<T> classOfT);
}
