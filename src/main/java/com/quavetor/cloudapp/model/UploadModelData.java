/*
 * Gson model for uploadRequestBatch: one upload url and a list pairing each device_id with its
 * upload_id. Both classes implement Serializable, so the reply can be put into an Intent or
 * Bundle.
 */
package com.quavetor.cloudapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * url: where the file is posted; one upload_id per phone
 */
public class UploadModelData implements Serializable {
    private String url;
    private List<UploadModel> list;

    public String getUrl() {
        return url;
    }

    public List<UploadModel> getList() {
        return list;
    }

    /**
     * Serializing one of these also writes its enclosing UploadModelData, since a non-static inner
     * class holds a reference to it.
     */
    public class UploadModel implements Serializable {
        @SerializedName("upload_id")
        private String uploadId;
        @SerializedName("device_id")
        private String deviceID;

        public String getUploadId() {
            return uploadId;
        }

        public String getDeviceID() {
            return deviceID;
        }
    }
}
