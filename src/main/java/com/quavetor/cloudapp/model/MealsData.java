/*
 * Gson model for getBuyMeals: a list of levels, each holding the meals sold at that level. Each
 * meal carries id, name, current and original price, and two tip strings. The nesting is two deep,
 * so reaching one meal means walking the level list first.
 */
package com.quavetor.cloudapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MealsData {
    private List<MealsInfo> list;

    public List<MealsInfo> getList() {
        return list;
    }

    /**
     * one level (1 VIP, 2 GVIP, 3 SVIP)
     */
    public class MealsInfo {
        @SerializedName("level_id")
        private int levelId;
        /**
         * Meals for this level; the same JSON key list is reused at both depths.
         */
        private List<MealsDetail> list;

        public int getLevelId() {
            return levelId;
        }

        public List<MealsDetail> getList() {
            return list;
        }

        /**
         * Non-static inner class, so any instance built in code needs an enclosing MealsInfo.
         */
        public class MealsDetail {
            @SerializedName("meal_id")
            private int mealId;
            @SerializedName("meal_name")
            private String mealName;
            /**
             * price and original_price are parsed as float, unlike the string prices of the order
             * models.
             */
            private float price;
            @SerializedName("original_price")
            private float originalPrice;
            /**
             * tips_top and tips_bottom are free-text strings mapped to camel-case fields.
             */
            @SerializedName("tips_top")
            private String tipsTop;
            @SerializedName("tips_bottom")
            private String tipsBottom;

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
}
