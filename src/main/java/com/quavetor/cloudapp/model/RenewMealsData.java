/*
 * Gson model for getRenewMeals: a flat list of renewal meals. Unlike MealsData, which nests meals
 * under levels, each entry carries its own level_id beside meal id, name, prices and tips.
 */
package com.quavetor.cloudapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RenewMealsData {
    private List<RenewMealData> list;

    public List<RenewMealData> getList() {
        return list;
    }

    public class RenewMealData {
        /**
         * level_id sits on each meal, so grouping by level, where needed, happens on the caller's
         * side.
         */
        @SerializedName("level_id")
        private int levelId;
        @SerializedName("meal_id")
        private int mealId;
        @SerializedName("meal_name")
        private String mealName;
        /**
         * price and original_price parse as float.
         */
        private float price;
        @SerializedName("original_price")
        private float originalPrice;
        @SerializedName("tips_top")
        private String tipsTop;
        @SerializedName("tips_bottom")
        private String tipsBottom;

        public int getLevelId() {
            return levelId;
        }

        public int getMealId() {
            return mealId;
        }

        public String getMealName() {
            return mealName;
        }

        public float getPrice() {
            return price;
        }

        public float getOriginalPrice() {
            return originalPrice;
        }

        public String getTipsTop() {
            return tipsTop;
        }

        public String getTipsBottom() {
            return tipsBottom;
        }
    }
}
