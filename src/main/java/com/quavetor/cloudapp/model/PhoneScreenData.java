/*
 * Wraps a JSON list of screenshot entries. Each entry pairs a phone_id with a screenshot string
 * and is built by Gson into the inner class ScreenShotData.
 */
package com.quavetor.cloudapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PhoneScreenData {
    private List<ScreenShotData> list;

    public List<ScreenShotData> getList() {
        return list;
    }

    public void setList(List<ScreenShotData> list) {
        this.list = list;
    }

    /**
     * A non-static inner class, so creating one by hand needs a PhoneScreenData instance.
     */
    public class ScreenShotData {
        @SerializedName("phone_id")
        private int phoneId;

        /**
         * The field is package-private and has no annotation, yet Gson still binds it from the key
         * screenshot, because reflection ignores the access modifier.
         */
        String screenshot;

        public int getPhoneId() {
            return phoneId;
        }

        public String getScreenshot() {
            return screenshot;
        }

        public void setPhoneId(int phoneId) {
            this.phoneId = phoneId;
        }

        public void setScreenshot(String screenshot) {
            this.screenshot = screenshot;
        }

        @Override
        public String toString() {
            return "ScreenShotData{" +
                    "phoneId=" + phoneId +
                    ", screenshot='" + screenshot + '\'' +
                    '}';
        }
    }
}
