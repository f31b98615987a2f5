/*
 * Non-cancellable progress dialog on a transparent window, built through the nested Builder. The
 * Builder collects title, message, progress and button settings. create() then inflates
 * dialog_progress, keeps references to its views and applies only the settings that were given.
 * Because the Builder holds those view references, the same Builder is used afterwards to update
 * the shown dialog through its refresh methods; before create() those methods do nothing. Both the
 * close button and the optional left button report BUTTON_POSITIVE, so callers tell them apart by
 * which listener fires.
 */
package com.quavetor.cloudapp.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.quavetor.cloudapp.R;

public class DialogProgress extends Dialog {

    protected DialogProgress(@NonNull Context context) {
        super(context);
    }

    protected DialogProgress(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets only the inflated layout's own background show, without the default dialog frame
        // colour.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static class Builder {
        private final Context context;

        /**
         * Fields left unset (null, 0 or false) keep the layout's defaults; setView skips them.
         */
        private String title, message, btnText;
        private float btnSize;
        private int progress, btnColor;
        /**
         * These view references stay null until create() runs initView, which is why every refresh
         * method checks them first.
         */
        private TextView tvReboot;
        private android.content.DialogInterface.OnClickListener
                buttonClickListener, LeftButtonClickListener;

        /**
         * Defaults to false, so the left button is hidden unless leftButtonShow(true) is called.
         */
        private boolean LeftButtonVisibility;
        private ProgressBar progressBar;
        private TextView tvContent;
        private TextView tvTitle;
        private TextView tvClose;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int title) {
            this.title = context.getString(title);
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder message(int message) {
            this.message = context.getString(message);
            return this;
        }

        public Builder progress(int progress) {
            this.progress = progress;
            return this;
        }

        public Builder buttonText(String btnText) {
            this.btnText = btnText;
            return this;
        }

        public Builder buttonSize(float btnSize) {
            this.btnSize = btnSize;
            return this;
        }

        public Builder buttonColor(int btnColor) {
            this.btnColor = btnColor;
            return this;
        }


        public Builder leftButtonShow(boolean LeftButtonVisibility) {
            this.LeftButtonVisibility = LeftButtonVisibility;
            return this;
        }

        public Builder buttonClickListener(android.content.DialogInterface.OnClickListener buttonClickListener) {
            this.buttonClickListener = buttonClickListener;
            return this;
        }

        public Builder leftButtonClickListener(DialogInterface.OnClickListener LeftButtonClickListener) {
            this.LeftButtonClickListener = LeftButtonClickListener;
            return this;
        }

        public void refreshMessage(String msg) {
            if (tvContent != null) {
                tvContent.setText(msg);
            }
        }

        public void refreshMessage(int msg) {
            if (tvContent != null) {
                tvContent.setText(context.getString(msg));
            }
        }

        public void refreshMessage(CharSequence msg) {
            if (tvContent != null) {
                tvContent.setText(msg);
            }
        }

        public void refreshProgress(int progress) {
            if (progressBar != null) {
                // Values above 100 are capped, so 130 shows as 100.
                progressBar.setProgress(Math.min(progress, 100));
            }
        }

        public int getProgress() {
            // Returns 0 both before create() and when the bar is at zero.
            return progressBar != null ? progressBar.getProgress() : 0;
        }

        public void refreshProgressColor(int res) {
            if (progressBar != null) {
                progressBar.setProgressDrawable(ContextCompat.getDrawable(context, res));
            }
        }

        public void refreshButtonText(int res) {
            if (tvClose != null) {
                tvClose.setText(context.getString(res));
            }
        }

        public void refreshButtonText(String res) {
            if (tvClose != null) {
                tvClose.setText(res);
            }
        }

        public void refreshButtonColor(int res) {
            if (tvClose != null) {
                tvClose.setTextColor(ContextCompat.getColor(context, res));
            }
        }

        public void leftButtonVisibility(int visibility) {
            if (tvReboot != null) {
                tvReboot.setVisibility(visibility);
            }
        }

        public void leftButtonColor(int color) {
            if (tvReboot != null) {
                tvReboot.setTextColor(ContextCompat.getColor(context, color));
            }
        }

        /**
         * res and color are resource ids, and a value of 0 or less skips that part. For example,
         * refreshButton(0, c) changes only the colour.
         */
        public void refreshButton(int res, int color) {
            if (tvClose != null) {
                if (res > 0) {
                    tvClose.setText(context.getString(res));
                }

                if (color > 0) {
                    tvClose.setTextColor(ContextCompat.getColor(context, color));
                }
            }
        }

        /**
         * A null or empty btnText keeps the current text; a color of 0 or less keeps the current
         * colour.
         */
        public void refreshButton(String btnText, int color) {
            if (tvClose != null) {
                if (!TextUtils.isEmpty(btnText)) {
                    tvClose.setText(btnText);
                }
                if (color > 0) {
                    tvClose.setTextColor(ContextCompat.getColor(context, color));
                }
            }
        }

        public DialogProgress create() {
            DialogProgress dialog = new DialogProgress(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.dialog_progress, null, false);
            dialog.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // initView must run before setView, which uses the view fields without null checks.
            initView(view);
            setView(dialog);
            dialog.setContentView(view);
            // Neither the back key nor an outside touch dismisses the dialog, so it stays up until
            // code dismisses it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            return dialog;
        }

        private void initView(View layout) {
            tvTitle = layout.findViewById(R.id.tv_dialog_title);
            tvContent = layout.findViewById(R.id.tv_dialog_content);
            progressBar = layout.findViewById(R.id.pb_loading);
            tvClose = layout.findViewById(R.id.tv_close);
            tvReboot = layout.findViewById(R.id.tv_reboot);
        }

        private void setView(DialogProgress dialog) {
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }

            if (!TextUtils.isEmpty(message)) {
                tvContent.setText(message);
            }

            // A progress of 0 or less leaves the bar at its layout value. Unlike refreshProgress,
            // this path applies no cap at 100.
            if (progress > 0) {
                progressBar.setProgress(progress);
            }

            if (!TextUtils.isEmpty(btnText)) {
                tvClose.setText(btnText);
            }

            if (btnSize > 0) {
                // btnSize is applied in raw pixels, not sp.
                tvClose.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnSize);
            }

            // btnColor is a colour resource id resolved through ContextCompat, not a packed colour
            // value.
            if (btnColor > 0) {
                tvClose.setTextColor(ContextCompat.getColor(context, btnColor));
            }

            // Visibility is always set here, so the layout's own visibility for tv_reboot is
            // overridden.
            tvReboot.setVisibility(LeftButtonVisibility ? View.VISIBLE : View.GONE);

            tvReboot.setOnClickListener(v -> {
                if (LeftButtonClickListener != null) {
                    LeftButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });

            tvClose.setOnClickListener(v -> {
                if (buttonClickListener != null) {
                    buttonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
        }
    }
}
