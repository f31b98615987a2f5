/*
 * Immutable pair of an icon resource id and a label, set once in the constructor, with getters and
 * no setters.
 */
package com.quavetor.cloudapp.model;

/**
 * One entry of the emulator's floating menu.
 */
public class FloatItemData {
    private int iconRes;
    private String text;

    public FloatItemData(int iconRes, String text) {
        this.iconRes = iconRes;
        this.text = text;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getText() {
        return text;
    }
}
