/*
 * Wraps the JSON key list as a list of GroupInfo entries; an absent key leaves it null.
 */
package com.quavetor.cloudapp.model;

import java.util.List;

public class MyGroupInfo {
    private List<GroupInfo> list;

    public List<GroupInfo> getList() {
        return list;
    }

    public void setList(List<GroupInfo> list) {
        this.list = list;
    }
}
