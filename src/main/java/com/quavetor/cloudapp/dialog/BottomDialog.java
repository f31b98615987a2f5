/*
 * Builds and shows a full-width sheet pinned to the bottom of the screen. Builder collects a
 * title, message, button, close icon, extra content and height. Its create method inflates the
 * bottom_dialog layout, hides each part left unset and wires the clicks to the dialog it returns.
 * The dialog itself only sizes its window: each time it starts, onStart stretches the window to
 * the display width and applies the stored height, so a height must be set before show to take
 * effect.
 */
package com.quavetor.cloudapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavetor.cloudapp.R;

public class BottomDialog extends Dialog {

    /**
     * Requested window height in pixels; zero or less means the height already in the window
     * attributes is kept.
     */
    private int mDialogHeight = 0;

    public BottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public BottomDialog(Context context) {
        // Uses the bottom-sheet style, whereas Builder.create passes R.style.Dialog to the other
        // constructor.
        this(context, R.style.FrameworkBottomDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        // Runs on every start, so the sizing below is applied again each time the dialog is shown.
        super.onStart();

        Window window = getWindow();
        if (window == null) {
            return;
        }

        // clear padding
        View rootView = window.getDecorView();
        // Removing the decor view's padding lets the content reach both screen edges once the
        // width is set to the full display width below.
        rootView.setPadding(0, 0, 0, 0);

        // set gravity
        // Bottom combined with horizontal centering keeps the full-width window flush with the
        // bottom edge.
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        // The width comes from the resource display metrics. For example, a height of 600 on a
        // 1080-pixel-wide display gives a 1080 by 600 window.
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        if (mDialogHeight > 0) {
            window.setLayout(dm.widthPixels, mDialogHeight);
        } else {
            // Without a positive height the current attribute height is passed back, so whatever
            // the theme or layout set stays in place and only the width changes.
            window.setLayout(dm.widthPixels, layoutParams.height);
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    /**
     * Read only in onStart, so a change made while the dialog is showing takes effect the next
     * time it starts.
     */
    public void setDialogHeight(int height) {
        this.mDialogHeight = height;
    }

    /**
     * Expects the bottom_dialog layout to be installed, as create does. It also makes the title
     * visible again after create hid it for a missing title.
     */
    public void setTitle(String title) {
        TextView titleView = this.findViewById(R.id.bottom_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }


    /**
     * Each field stays null, false or zero until set. create treats null text as absent and hides
     * the matching view.
     */
    public static class Builder {
        private Context context;


        private String title;
        private String buttonText;
        private String message;
        private View contentView;
        private OnClickListener buttonClickListener;
        /**
         * When false, create leaves the close icon's visibility as the layout defines it and
         * attaches no click handler.
         */
        private boolean closeShow = false;
        private int mHeight = 0;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = context.getString(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = context.getString(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setButton(int text, OnClickListener listener) {
            this.buttonText = context.getString(text);
            this.buttonClickListener = listener;
            return this;
        }

        public Builder setButton(String text, OnClickListener listener) {
            this.buttonText = text;
            this.buttonClickListener = listener;
            return this;
        }

        public Builder showClose(boolean isShow){
            this.closeShow = isShow;
            return this;
        }


        /**
         * Unlike the other setters this returns nothing, so it can't be chained. Values of zero or
         * less are not forwarded to the dialog.
         */
        public void setHeight(int height) {
            this.mHeight = height;
        }

        public BottomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final BottomDialog dialog = new BottomDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.bottom_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (mHeight > 0) {
                dialog.setDialogHeight(mHeight);
            }
            TextView titleView = layout.findViewById(R.id.bottom_title);
            if (title != null) {
                titleView.setText(title);
            } else {
                titleView.setVisibility(View.GONE);
            }

            ImageView close = layout.findViewById(R.id.bottom_close);
            if(closeShow){
                close.setVisibility(View.VISIBLE);
                close.setOnClickListener((v) -> dialog.dismiss());
            }

            TextView button = layout.findViewById(R.id.bottom_button);
            // The button is hidden only when both text and listener are missing. Text alone shows
            // a button whose taps do nothing, and a listener alone keeps the layout's own label.
            if (buttonClickListener == null && buttonText == null) {
                button.setVisibility(View.GONE);
            } else {
                if (buttonText != null) {
                    button.setText(buttonText);
                }
                if (buttonClickListener != null) {
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener receives the dialog and BUTTON_POSITIVE. Nothing here
                            // dismisses the dialog, so the listener must do that itself if needed.
                            buttonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            }
            TextView summary = layout.findViewById(R.id.bottom_summary);
            if (message != null) {
                summary.setText(message);
            } else {
                summary.setVisibility(View.GONE);
            }
            // The extra view is appended after whatever bottom_content already holds. A view that
            // already has a parent makes addView throw.
            if (contentView != null) {
                ((LinearLayout) layout.findViewById(R.id.bottom_content)).addView(contentView);
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }

    public interface OnPayDialogClickListener {
        /**
         * This method will be invoked when a button in the dialog is clicked.
         *
         * @param dialog the dialog that received the click
         * @param which  the button that was clicked (ex.
         *               {@link DialogInterface#BUTTON_POSITIVE}) or the position
         *               of the item clicked
         */
        void onClick(DialogInterface dialog, int which);
    }
}
