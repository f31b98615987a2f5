/*
 * Gson model for getPhoneModel: a list of phone models, each an int id and a display name.
 */
package com.quavetor.cloudapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PhoneModelData {
    private List<PhoneModel> list;

    public List<PhoneModel> getList() {
        return list;
    }

    public class PhoneModel {
        /**
         * model_id and model_name map via SerializedName to camel-case fields.
         */
        @SerializedName("model_id")
        private int modelId;
        @SerializedName("model_name")
        private String modelName;

        public int getModelId() {
            return modelId;
        }

        public String getModelName() {
            return modelName;
        }
    }
}
