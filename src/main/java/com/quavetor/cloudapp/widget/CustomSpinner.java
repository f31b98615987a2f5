/*
 * Makes setSelection report a selection of the item that is already selected, which the plain
 * spinner passes over without notice.
 */
package com.quavetor.cloudapp.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * 再次选中当前项时也通知监听者，以便重复筛选时刷新列表
 */
public class CustomSpinner extends AppCompatSpinner {

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelection(int position) {
        // Compared before the call, because afterwards the positions always match. A changed
        // position is reported by the spinner itself, so it is not reported here as well.
        boolean same = position == getSelectedItemPosition();
        super.setSelection(position);
        if (same && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
