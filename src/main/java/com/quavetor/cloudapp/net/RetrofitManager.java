package com.quavetor.cloudapp.net;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.common.ContextProvider;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Builds the CommonApi. A reply is the envelope {"code", "message", "data"}: a call typed with a
 * model gets "data" as that model, Call&lt;ApiResponse&gt; the envelope itself, Call&lt;ResponseBody&gt;
 * the raw text. Any code other than SUCCESS, and any failure to reach the server, arrives in
 * onFailure as an ApiException.
 */
public class RetrofitManager {
    private static final String TAG = "RetrofitManager";
    private static final String LOGIN_ACTIVITY = "com.quavetor.cloudapp.activity.LoginActivity";

    private static final Gson sGson = new Gson();
    private static OkHttpClient sClient;
    private static CommonApi sCommonApi;

    public static synchronized OkHttpClient getOKHttpClient() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        try {
                            return chain.proceed(chain.request());
                        } catch (ApiException e) {
                            throw e;
                        } catch (IOException e) {
                            throw new ApiException(ResponseCode.ERROR, e.getMessage());
                        }
                    })
                    .build();
        }
        return sClient;
    }

    public static synchronized CommonApi getCommonApi() {
        if (sCommonApi == null) {
            sCommonApi = new Retrofit.Builder()
                    .baseUrl(ApiConst.BASE_URL)
                    .client(getOKHttpClient())
                    // callbacks on the main thread, also where Retrofit does not detect Android
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .addConverterFactory(new EnvelopeConverterFactory())
                    .build()
                    .create(CommonApi.class);
        }
        return sCommonApi;
    }

    private static class EnvelopeConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return (Converter<ResponseBody, Object>) body -> {
                JsonObject envelope;
                try {
                    envelope = JsonParser.parseReader(body.charStream()).getAsJsonObject();
                } finally {
                    body.close();
                }
                int code = envelope.get("code").getAsInt();
                if (code != ResponseCode.SUCCESS) {
                    JsonElement message = envelope.get("message");
                    String msg = message == null || message.isJsonNull() ? "" : message.getAsString();
                    Log.d(TAG, "code " + code + " " + msg);
                    if (code == ResponseCode.APP_TOKEN_ERROR || code == ResponseCode.APP_TOKEN_TIMEOUT
                            || code == ResponseCode.APP_BASE_UID_ERROR || code == ResponseCode.NEED_LOGOUT) {
                        toLogin();
                    }
                    throw new ApiException(code, msg);
                }
                return sGson.fromJson(type == ApiResponse.class ? envelope : envelope.get("data"), type);
            };
        }
    }

    /**
     * The stored login is no longer valid: forget it, as logging out does, and open the login
     * screen. Replies that arrive after the first one find no token and change nothing.
     */
    private static void toLogin() {
        Context context = ContextProvider.get();
        synchronized (RetrofitManager.class) {
            if (AppUtil.getToken(context) == null) {
                return;
            }
            AppUtil.setToken(context, null);
            AppUtil.setUid(context, 0);
        }
        NetUtils.getInstance().updateTokenParams(0, null);
        Intent intent = new Intent().setClassName(context, LOGIN_ACTIVITY);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
