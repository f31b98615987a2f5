/*
 * Gson model for getWifiDetail: a total and a list of Wi-Fi entries, each with name, bssid and mac
 * strings.
 */
package com.quavetor.cloudapp.model;

import java.util.List;

public class WifiData {
    /**
     * The server's count, kept apart from the size of list.
     */
    private int total;
    private List<ListData> list;

    public int getTotal() {
        return total;
    }

    public List<ListData> getList() {
        return list;
    }

    public class ListData {
        private String name;
        private String bssid;
        private String mac;

        public String getName() {
            return name;
        }

        public String getBssid() {
            return bssid;
        }

        public String getMac() {
            return mac;
        }
    }
}
