// Stand-in for the Umeng push SDK's UMessage (push SDK: a messaging server's client, cannot load here): a received message.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public String msg_id;
    public String title;
    public String text;
    public Map<String, String> extra;
}
