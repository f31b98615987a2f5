/*
 * Builds a centered alert with a title, a message or custom view, and one or two buttons. Builder
 * stores texts, colors and listeners. Its create method inflates the alert_dialog layout, fills or
 * hides each view, and gives any button without a listener a default that only dismisses. A
 * message takes precedence over a custom view, which is used only when no message is set and then
 * replaces every child of the content container. The window is sized to 70% of the display width,
 * and the dialog's instance methods change the inflated views afterwards, so they work only on a
 * dialog returned by create.
 */
package com.quavetor.cloudapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavetor.cloudapp.R;

public class CustomAlertDialog extends Dialog {


    public CustomAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CustomAlertDialog(Context context) {
        super(context);
    }

    /**
     * Updates both the window title and the title view in the inflated layout. The view lookup
     * needs the layout from create to be in place.
     */
    @Override
    public void setTitle(CharSequence msg) {
        super.setTitle(msg);
        TextView title = this.findViewById(R.id.title);
        title.setText(msg);
    }

    public void setMessage(CharSequence msg) {
        super.setTitle(msg);
        TextView message = this.findViewById(R.id.message);
        message.setText(msg);
    }

    /**
     * Takes an already resolved color value and applies it directly, whereas the Builder's color
     * fields hold color resource ids resolved at create time.
     */
    public void setNegativeColor(int color) {
        TextView negativeButton = this.findViewById(R.id.negativeButton);
        negativeButton.setTextColor(color);
    }

    public static class Builder {
        private Context context;

        private String title;
        private String positiveButtonText;

        private String negativeButtonText;
        private String message;
        private View contentView;
        private OnClickListener positiveButtonClickListener;
        private OnClickListener negativeButtonClickListener;
        /**
         * When true, create hides the negative button and ignores any negative text, color or
         * listener.
         */
        private boolean oneButton;
        /**
         * Color resource ids. The default of zero means the layout's own text color is kept.
         */
        private int negativeTextColor;
        private int positiveTextColor;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            // getText returns a CharSequence, and the cast assumes the resource resolves to a
            // plain String.
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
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

        public Builder setPositiveButton(int okText,
                                         OnClickListener listener) {
            this.positiveButtonText = (String) context.getText(okText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String okText,
                                         OnClickListener listener) {
            this.positiveButtonText = okText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String okText,int color,
                                         OnClickListener listener) {
            this.positiveTextColor = color;
            this.positiveButtonText = okText;
            this.positiveButtonClickListener = listener;
            return this;
        }
        public Builder setNegativeButton(int cancelText,
                                         OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(cancelText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String cancelText,
                                         OnClickListener listener) {
            this.negativeButtonText = cancelText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButtonColor(int color) {
            this.negativeTextColor = color;
            return this;
        }

        public Builder setNegativeButton(String cancelText,int textColor,
                                         OnClickListener listener) {
            this.negativeTextColor = textColor;
            this.negativeButtonText = cancelText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Returns nothing, so unlike the other setters it can't be chained.
         */
        public void setOneButton(boolean oneButton) {
            this.oneButton = oneButton;
        }

        public CustomAlertDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomAlertDialog dialog = new CustomAlertDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.alert_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView titleView = layout.findViewById(R.id.title);
            if (title != null) {
                titleView.setText(title);
            } else {
                titleView.setVisibility(View.GONE);
            }
            // set the confirm button
            TextView positiveBtn = layout.findViewById(R.id.positiveButton);

            if (positiveButtonText != null) {
                positiveBtn.setText(positiveButtonText);
            }
            // Resource ids are positive, so zero marks an unset color. The id is resolved through
            // ContextCompat only at this point.
            if (positiveTextColor > 0) {
                positiveBtn.setTextColor(ContextCompat.getColor(context, positiveTextColor));
            }
            // The default is stored back into the builder field, so a later create from the same
            // builder also gets a dismiss-only listener.
            if (positiveButtonClickListener == null) {
                positiveButtonClickListener = (dialogInterface, which) -> dialogInterface.dismiss();
            }
            // The listener gets the dialog and BUTTON_POSITIVE. A supplied listener must dismiss
            // the dialog itself if it should close.
            positiveBtn.setOnClickListener(v -> positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE));

            // set the cancel button
            TextView negativeBtn = layout.findViewById(R.id.negativeButton);
            // With oneButton set, the negative branch below is skipped entirely, so its text,
            // color and listener are never applied.
            if (oneButton) {
                negativeBtn.setVisibility(View.GONE);
            } else {
                if (negativeButtonText != null) {
                    negativeBtn.setText(negativeButtonText);
                }
                if (negativeTextColor > 0) {
                    negativeBtn.setTextColor(ContextCompat.getColor(context, negativeTextColor));
                }
                if (negativeButtonClickListener == null) {
                    negativeButtonClickListener = (dialogInterface, which) -> dialogInterface.dismiss();
                }
                // Mirrors the positive button but reports BUTTON_NEGATIVE, and likewise stores a
                // dismiss-only default back into the builder.
                negativeBtn.setOnClickListener(v -> negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE));
            }
            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            } else if (contentView != null) {
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).addView(contentView,
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The same inflated layout given to addContentView above becomes the whole content
            // here, so the instance methods find their views in it.
            dialog.setContentView(layout);
            Window dialogWindow = dialog.getWindow();
            DisplayMetrics dm = new DisplayMetrics();
            // 获取屏幕信息
            WindowManager windowManager = dialogWindow.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            // Fills the metrics from the default display of the dialog window's WindowManager.
            display.getMetrics(dm);
            // 设置想要的大小
            int newWidth = (int) (dm.widthPixels * 0.7);
            // The width is 70% of the display width truncated to whole pixels, so 1080 gives 756.
            // The height keeps the current attribute value.
            dialog.getWindow().setLayout(newWidth, dialog.getWindow().getAttributes().height);
            return dialog;
        }


    }
}
