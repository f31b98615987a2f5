/*
 * Gson model for getSimDetail: a list of SIM entries, each with phone number, carrier and ICCID as
 * strings.
 */
package com.quavetor.cloudapp.model;

import java.util.List;

public class SimData {
    private List<ListData> list;

    public List<ListData> getList() {
        return list;
    }

    /**
     * airtel: carrier
     */
    public class ListData {
        private String phone;
        private String airtel;
        /**
         * Kept as a string, so leading zeros and long digit runs survive parsing.
         */
        private String iccid;

        public String getPhone() {
            return phone;
        }

        public String getAirtel() {
            return airtel;
        }

        public String getIccid() {
            return iccid;
        }
    }
}
