/*
 * Backs a fixed menu of eight device management actions, pairing the title string and icon at the
 * same index of two parallel arrays. The position a click reports is that index, so callers map
 * positions to actions by this order. getItem and getItemId carry no data.
 */
package com.quavetor.cloudapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavetor.cloudapp.R;

public class ManagerMenuAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Entry order decides each action's position. A new entry must go into both arrays at the same
     * index, since getCount reads only mTitle and a shorter mIcon would throw in getView.
     */
    private final int[] mTitle =  {
            R.string.menu_restart,
            R.string.menu_factory_reset,
            R.string.menu_renew,
            R.string.menu_upgrade,
            R.string.menu_edit_note,
            R.string.menu_upload,
            R.string.menu_enter_device,
            R.string.menu_setting
    };
    private final int[] mIcon = {
            R.drawable.ic_restart,
            R.drawable.ic_factory_reset,
            R.drawable.ic_renew,
            R.drawable.ic_upgrade,
            R.drawable.ic_edit_note,
            R.drawable.ic_upload,
            R.drawable.ic_enter_device,
            R.drawable.ic_setting_device
    };
    public ManagerMenuAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mTitle.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            // Rows are inflated once and then reused, with the holder kept in the view's tag; icon
            // and title are set on each bind because a recycled row comes from another position.
            view = LayoutInflater.from(mContext).inflate(R.layout.manager_menu_item, null);
            holder = new ViewHolder();
            holder.icon = view.findViewById(R.id.manager_menu_image);
            holder.title = view.findViewById(R.id.manager_menu_text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.icon.setImageResource(mIcon[position]);
        holder.title.setText(mTitle[position]);
        return view;
    }

    class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
