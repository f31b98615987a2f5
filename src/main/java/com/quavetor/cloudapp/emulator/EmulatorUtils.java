/*
 * Builds the floating menu entries: a fresh list of five items, each pairing an icon resource with
 * a label read through the given context, in the order upload, quit, volume down, volume up, then
 * emu_spliboard_copy.
 */
package com.quavetor.cloudapp.emulator;

import android.content.Context;

import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.model.FloatItemData;

import java.util.ArrayList;
import java.util.List;

public class EmulatorUtils {
    public static List<FloatItemData> floatViewList(Context context) {
        List<FloatItemData> menuItems = new ArrayList<>();
        menuItems.add(new FloatItemData(R.mipmap.emu_upload, context.getString(R.string.emu_upload_text)));
        menuItems.add(new FloatItemData(R.mipmap.emu_quit, context.getString(R.string.emu_quit_text)));
        menuItems.add(new FloatItemData(R.drawable.volumedown, context.getString(R.string.emu_voldown_text)));
        menuItems.add(new FloatItemData(R.drawable.volumeup, context.getString(R.string.emu_volup_text)));
        menuItems.add(new FloatItemData(R.mipmap.spliboard, context.getString(R.string.emu_spliboard_copy)));
        return menuItems;
    }
}
