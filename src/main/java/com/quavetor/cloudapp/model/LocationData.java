/*
 * Gson model for getLocationHistory: a list of entries, each with address, longitude, latitude and
 * accuracy, all kept as strings.
 */
package com.quavetor.cloudapp.model;

import java.util.List;

public class LocationData {
    private List<LocationDataItem> list;

    public List<LocationDataItem> getList() {
        return list;
    }

    public class LocationDataItem {
        private String address;
        /**
         * Field name must match the JSON key longtitude exactly, since there is no SerializedName.
         */
        private String longtitude;
        private String latitude;
        private String accuracy;

        public String getAddress() {
            return address;
        }

        public String getLongtitude() {
            return longtitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getAccuracy() {
            return accuracy;
        }
    }
}
