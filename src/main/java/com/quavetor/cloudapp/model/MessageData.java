/*
 * Immutable push message record: type, body text, time, link, title and id, all set by the
 * constructor and read through getters only.
 */
package com.quavetor.cloudapp.model;

/**
 * A stored push message. type 1: system, 2: notification, 3: activity.
 */
public class MessageData {
    private int type;
    private String message;
    /**
     * time is kept as the string given, not parsed.
     */
    private String time;
    private String url;
    private String title;
    /**
     * id is a string too, so a numeric id must be converted before building one.
     */
    private String id;

    public MessageData(int type, String message, String time, String url, String title, String id) {
        this.type = type;
        this.message = message;
        this.time = time;
        this.url = url;
        this.title = title;
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }
}
