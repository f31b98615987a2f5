/*
 * Gson model for getSystemDetail: a list of systems, each with a name and an id.
 */
package com.quavetor.cloudapp.model;

import java.util.List;

public class PhoneSystemData {
    private List<ListData> list;

    public List<ListData> getList() {
        return list;
    }

    public class ListData {
        private String name;
        /**
         * id is a string here, not an int.
         */
        private String id;

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }
    }
}
