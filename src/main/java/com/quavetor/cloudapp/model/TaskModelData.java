/*
 * Gson model for the cloudRestart and cloudResetFactory replies: one entry per phone, pairing its
 * cloud_id with the started task's id.
 */
package com.quavetor.cloudapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * task started per phone by restart / factory reset
 */
public class TaskModelData {
    private List<TaskModel> list;

    public List<TaskModel> getList() {
        return list;
    }

    public class TaskModel {
        @SerializedName("cloud_id")
        private String cloudId;
        /**
         * task_id is a string; cloud_id tells which phone the task belongs to.
         */
        @SerializedName("task_id")
        private String taskId;

        public String getCloudId() {
            return cloudId;
        }

        public String getTaskId() {
            return taskId;
        }
    }
}
