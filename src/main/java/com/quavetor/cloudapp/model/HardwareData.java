/*
 * Gson model for getHardwareDetail: a list of hardware entries, each giving phone name, phone
 * model and meid as strings.
 */
package com.quavetor.cloudapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HardwareData {
    private List<ListData> list;

    public List<ListData> getList() {
        return list;
    }

    public class ListData {
        /**
         * phone_name and phone_model map by SerializedName; meid maps by its own name.
         */
        @SerializedName("phone_name")
        private String phoneName;
        @SerializedName("phone_model")
        private String phoneModel;
        private String meid;

        public String getPhoneName() {
            return phoneName;
        }

        public String getPhoneModel() {
            return phoneModel;
        }

        public String getMeid() {
            return meid;
        }
    }
}
