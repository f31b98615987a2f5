/*
 * Gson model for the getClipboard reply, holding only the text.
 */
package com.quavetor.cloudapp.model;



public class ClipboardData {
    private String text;

    public String getText() {
        return text;
    }
}
