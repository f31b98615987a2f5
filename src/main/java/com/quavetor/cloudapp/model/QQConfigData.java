/*
 * Gson model for getConfigQQ: a list of entries, each pairing a name with a qq value.
 */
package com.quavetor.cloudapp.model;

import java.util.List;

public class QQConfigData {
    private List<ListData> list;

    public List<ListData> getList() {
        return list;
    }

    public class ListData {
        private String name;
        /**
         * Kept as a string, not a number.
         */
        private String qq;

        public String getName() {
            return name;
        }

        public String getQq() {
            return qq;
        }
    }
}
