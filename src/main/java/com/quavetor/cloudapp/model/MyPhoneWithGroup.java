/*
 * Wraps the JSON key list as a list of GroupPhoneDetail entries, bound by field name; an absent
 * key leaves the list null.
 */
package com.quavetor.cloudapp.model;

import java.util.List;

public class MyPhoneWithGroup {
    private List<GroupPhoneDetail> list;

    public List<GroupPhoneDetail> getList() {
        return list;
    }

    public void setList(List<GroupPhoneDetail> list) {
        this.list = list;
    }
}
