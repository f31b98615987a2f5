/*
 * Wraps a password EditText with a clear button and a show/hide toggle inflated from a layout, and
 * keeps both buttons in step with the field. The two buttons are shown only while there is text.
 * The focus listener also requires focus, while the text watcher checks length alone, so whichever
 * fires last decides. The toggle flips the input type between masked and readable password and
 * swaps its icon to match. Callers read the text through getText and may attach their own watchers
 * to the inner field.
 */
package com.quavetor.cloudapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.quavetor.cloudapp.R;

public class PasswordEditText extends RelativeLayout {

        private final EditText etPasswowrd;
        private final ImageView ivClear, ivShow;

        public PasswordEditText(Context context, @Nullable AttributeSet attrs) {
                super(context, attrs);

                LayoutInflater.from(context).inflate(R.layout.password_input_layout, this);
                etPasswowrd = findViewById(R.id.et_password);
                // The listener reads ivClear and ivShow, which are assigned further down; it only
                // runs after construction, when both are set.
                etPasswowrd.setOnFocusChangeListener(new OnFocusChangeListener() {

                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                                int visible;
                                if (etPasswowrd.length() > 0 && hasFocus) {
                                        visible = View.VISIBLE;
                                } else {
                                        visible = View.GONE;
                                }
                                ivClear.setVisibility(visible);
                                ivShow.setVisibility(visible);
                        }
                });

                ivClear = findViewById(R.id.iv_clear);
                // Setting empty text fires the text watcher below, which then hides both buttons.
                ivClear.setOnClickListener(v -> etPasswowrd.setText(""));


                ivShow = findViewById(R.id.iv_show);
                ivShow.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                int inputType = etPasswowrd.getInputType();
                                // Only the exact combination of the text class and the password
                                // variation counts as masked. Any other type, including one with
                                // extra flags, becomes a masked password on the next tap.
                                if(inputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)){
                                        inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                                }else {
                                        inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                                }
                                int resId;
                                // Shows the hide icon while the password is readable and the eye
                                // icon while it is masked.
                                if (inputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                                        resId = R.drawable.ic_btn_hide;
                                } else {
                                        resId = R.drawable.ic_btn_eye;
                                }
                                ivShow.setImageResource(resId);
                                etPasswowrd.setInputType(inputType);
                                // Moves the cursor back to the end of the text after the input
                                // type changes, so typing continues where it left off.
                                etPasswowrd.setSelection(etPasswowrd.length());
                        }
                });

                TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PasswordEditText);
                // Null when petHint is not set in XML, which leaves the field without a hint.
                String hint = array.getString(R.styleable.PasswordEditText_petHint);
                etPasswowrd.setHint(hint);
                etPasswowrd.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                int visible;
                                if (s.length() > 0 ) {
                                        visible = View.VISIBLE;
                                } else {
                                        visible = View.GONE;
                                }
                                ivClear.setVisibility(visible);
                                ivShow.setVisibility(visible);
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                });
                // Starts with both buttons hidden, matching the empty field.
                ivClear.setVisibility(GONE);
                ivShow.setVisibility(GONE);
        }

        /**
         * Forwards to the inner field; the given watcher runs in addition to the one that shows
         * and hides the buttons.
         */
        public void addTextChangedListener(TextWatcher watcher) {
                etPasswowrd.addTextChangedListener(watcher);
        }

        public String getText(){
                return etPasswowrd.getText().toString();
        }

}
