package com.quavetor.cloudapp.model;



/**
 * status 0: running, 1: done, other: failed
 */
public class TaskStatusData {
    private int status;

    public int getStatus() {
        return status;
    }
}
