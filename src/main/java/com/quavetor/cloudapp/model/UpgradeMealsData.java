/*
 * Gson model for getUpgradeMeals: a list of target levels, each with id, name, price and a
 * current_time value.
 */
package com.quavetor.cloudapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpgradeMealsData {
    private List<UpgradeMealData> list;

    public List<UpgradeMealData> getList() {
        return list;
    }

    public class UpgradeMealData {
        @SerializedName("level_id")
        private int levelId;
        @SerializedName("level_name")
        private String levelName;
        private float price;
        /**
         * current_time maps to currentTime and is parsed as int.
         */
        @SerializedName("current_time")
        private int currentTime;

        public int getLevelId() {
            return levelId;
        }

        public String getLevelName() {
            return levelName;
        }

        public float getPrice() {
            return price;
        }

        public int getCurrentTime() {
            return currentTime;
        }
    }
}
