// Stands in for OkGo 3's HttpLoggingInterceptor: logs requests and responses through java.util.logging.
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

public class HttpLoggingInterceptor implements Interceptor {
    public enum Level { NONE, BASIC, HEADERS, BODY }

    private static final long MAX_BODY = 1024 * 1024;
    private final Logger mLogger;
    private volatile Level mPrintLevel = Level.NONE;
    private volatile java.util.logging.Level mColorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        mLogger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        mPrintLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        mColorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Level level = mPrintLevel;
        if (level == Level.NONE) return chain.proceed(request);
        boolean logBody = level == Level.BODY;
        boolean logHeaders = logBody || level == Level.HEADERS;

        StringBuilder sb = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        RequestBody requestBody = request.body();
        if (logHeaders) appendHeaders(sb, request.headers());
        if (logBody && requestBody != null) {
            if (isText(requestBody.contentType())) {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                sb.append('\n').append(buffer.readUtf8());
            } else {
                sb.append("\n(").append(requestBody.contentType()).append(" body, ").append(requestBody.contentLength()).append(" bytes, omitted)");
            }
        }
        log(sb.append("\n--> END ").append(request.method()).toString());

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long ms = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        sb = new StringBuilder("<-- ").append(response.code()).append(' ').append(response.message())
                .append(' ').append(response.request().url()).append(" (").append(ms).append("ms)");
        if (logHeaders) appendHeaders(sb, response.headers());
        ResponseBody body = response.body();
        if (logBody && body != null && isText(body.contentType())) {
            // At most 1 MB of a text response body is logged through peekBody, and the body itself
            // is left unread for the caller, unlike OkGo, which reads the whole body for the log
            // and hands on a rebuilt response.
            sb.append('\n').append(response.peekBody(MAX_BODY).string());
        }
        log(sb.append("\n<-- END HTTP").toString());
        return response;
    }

    private static void appendHeaders(StringBuilder sb, Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            sb.append('\n').append(headers.name(i)).append(": ").append(headers.value(i));
        }
    }

    private static boolean isText(MediaType type) {
        if (type == null) return false;
        String subtype = type.subtype().toLowerCase();
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("x-www-form-urlencoded") || subtype.contains("plain") || subtype.contains("html");
    }

    private void log(String message) {
        mLogger.log(mColorLevel, message);
    }
}
