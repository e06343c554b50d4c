// Stands in for Firebase Performance's FirebasePerfOkHttpClient (com.google.firebase:firebase-perf): no tracing, the call goes to OkHttp.
package com.google.firebase.perf.network;

import okhttp3.Call;
import okhttp3.Callback;

public final class FirebasePerfOkHttpClient {
    private FirebasePerfOkHttpClient() {
    }

    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }
}
