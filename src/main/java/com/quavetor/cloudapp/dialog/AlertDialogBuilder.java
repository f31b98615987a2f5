/*
 * Collects the title, message, optional custom view, button text and listeners, then show builds
 * and shows a platform AlertDialog. The buttons' click handling is replaced after showing, so the
 * dialog's automatic dismissal does not apply.
 */
package com.quavetor.cloudapp.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.quavetor.cloudapp.common.ContextProvider;

/**
 * Builds a confirm dialog. Without an Activity context it shows on the current Activity. A
 * button's listener decides itself whether to dismiss; a button without listener dismisses.
 */
public class AlertDialogBuilder {
    private final Context mContext;
    private String mTitle;
    private String mMessage;
    private String mPositiveText = "确定";
    private View mView;
    private DialogInterface.OnClickListener mPositiveListener;
    private DialogInterface.OnClickListener mNegativeListener;
    private boolean mHasNegative;

    public AlertDialogBuilder(Context context) {
        Activity current = ContextProvider.getCurrentActivity();
        // An Activity context is kept. Any other context is swapped for the current Activity when
        // there is one, and kept as is otherwise.
        mContext = context instanceof Activity || current == null ? context : current;
    }

    public AlertDialogBuilder setTitle(String title) {
        mTitle = title;
        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        mMessage = message;
        return this;
    }

    public AlertDialogBuilder setPositiveText(String text) {
        mPositiveText = text;
        return this;
    }

    public AlertDialogBuilder setView(View view) {
        mView = view;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(DialogInterface.OnClickListener listener) {
        mPositiveListener = listener;
        return this;
    }

    public AlertDialogBuilder setNegativeButton(DialogInterface.OnClickListener listener) {
        mNegativeListener = listener;
        // A null listener still adds the cancel button, which then just dismisses.
        mHasNegative = true;
        return this;
    }

    /**
     * A dialog with a positive listener also gets a cancel button.
     */
    public AlertDialog show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setMessage(mMessage)
                .setView(mView)
                .setPositiveButton(mPositiveText, null);
        // Without a negative button or a positive listener, the dialog has a single button.
        if (mHasNegative || mPositiveListener != null) {
            builder.setNegativeButton("取消", null);
        }
        AlertDialog dialog = builder.show();
        // Buttons exist only once the dialog is shown, which is why their listeners are set after
        // builder.show(). Setting them on the button itself keeps the dialog open until the
        // listener dismisses it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> click(dialog, mPositiveListener, DialogInterface.BUTTON_POSITIVE));
        // The negative button is null when it was not added.
        if (dialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> click(dialog, mNegativeListener, DialogInterface.BUTTON_NEGATIVE));
        }
        return dialog;
    }

    private void click(AlertDialog dialog, DialogInterface.OnClickListener listener, int which) {
        if (listener == null) {
            dialog.dismiss();
        } else {
            listener.onClick(dialog, which);
        }
    }
}
