// Stands in for OkGo 3's PostRequest: a POST with headers and file params (multipart), saved with its upload record.
package com.lzy.okgo.request;

import com.lzy.okgo.convert.Converter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String url;
    private final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    private final LinkedHashMap<String, List<File>> fileParams = new LinkedHashMap<>();
    private boolean isMultipart;
    private transient Converter<T> converter;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest<T> headers(String key, String value) {
        headers.put(key, value);
        return this;
    }

    /** Files always go as multipart/form-data; the flag keeps the caller's wish with the record. */
    public PostRequest<T> isMultipart(boolean isMultipart) {
        this.isMultipart = isMultipart;
        return this;
    }

    public PostRequest<T> params(String key, File file) {
        List<File> files = fileParams.get(key);
        if (files == null) fileParams.put(key, files = new ArrayList<>());
        files.add(file);
        return this;
    }

    /** Not saved with the record: a restored request needs its converter set again. */
    public PostRequest<T> converter(Converter<T> converter) {
        this.converter = converter;
        return this;
    }

    public Converter<T> getConverter() {
        return converter;
    }

    /** A file that is gone fails here, before a request is half sent on a pooled connection. */
    public RequestBody generateRequestBody() throws FileNotFoundException {
        if (fileParams.isEmpty()) return new FormBody.Builder().build();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, List<File>> entry : fileParams.entrySet()) {
            for (File file : entry.getValue()) {
                if (!file.isFile()) throw new FileNotFoundException(file.getPath());
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                builder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(mediaType, file));
            }
        }
        return builder.build();
    }

    public Request createRequest(RequestBody body) {
        Request.Builder builder = new Request.Builder().url(url).post(body);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder.build();
    }
}
