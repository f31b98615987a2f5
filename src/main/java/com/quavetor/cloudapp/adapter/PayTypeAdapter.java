/*
 * Supplies a fixed two-row list of payment options to an AdapterView. Each row shows one label,
 * and recycled rows reuse the holder stored in the view's tag.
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

public class PayTypeAdapter extends BaseAdapter {

    private Context mContext;

    public PayTypeAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // Always two rows, whatever the data; getView maps positions 0 and 1 to the two labels.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as a boxed Integer, so callers learn the chosen option by
        // its index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_pay_type,null);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.pay_text);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Position 0 shows pay_ali and every other position shows pay_wechat.
        String text = position == 0 ?
                mContext.getResources().getString(R.string.pay_ali) :
                mContext.getResources().getString(R.string.pay_wechat);
        holder.title.setText(text);
        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
