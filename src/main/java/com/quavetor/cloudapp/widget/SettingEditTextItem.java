/*
 * Labelled form row with an optional left icon, a title, a content area, an optional right icon,
 * and top and bottom dividers. The content area is either an editable field or a read-only text.
 * Both constructors inflate the layout and look up the views, then read XML attributes that size
 * and style the views and pick which content view is shown. After construction, setters and
 * getters act on the same views, while editText and getRightImage hand out views so callers can
 * attach their own listeners.
 */
package com.quavetor.cloudapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.common.ScreenUtil;

public class SettingEditTextItem extends FrameLayout {

    /**
     * The three DIVIDER values also encode the visibility modes of the left block and the right
     * icon: 0 visible, 1 invisible, 2 gone.
     */
    public static final int DIVIDER_VISIBLE = 0;
    public static final int DIVIDER_INVISIBLE = 1;
    public static final int DIVIDER_GONE = 2;
    /**
     * Values of setiType: 0 shows the EditText, 1 shows the TextView.
     */
    public static final int VIEW_EDITTEXT = 0;
    public static final int VIEW_TEXTVIEW = 1;
    /**
     * Kept so the colour setters can resolve colour resources.
     */
    private final Context context;

    private ConstraintLayout ctlContainer;
    private RelativeLayout rlLeft;
    private ImageView ivLeft;
    private TextView tvTitle, tvContent;
    private EditText etContent;
    private View topDivider;
    private View bottomDivider;
    private ImageView ivNext;

    /**
     * There is no single-argument constructor; both constructors run the same two setup steps in
     * the same order.
     */
    public SettingEditTextItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
        setupAttrs(context, attrs);
    }

    public SettingEditTextItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
        setupAttrs(context, attrs);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_edit_item, this);
        ctlContainer = findViewById(R.id.ctl_container);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        etContent = findViewById(R.id.et_content);
        topDivider = findViewById(R.id.line_top);
        bottomDivider = findViewById(R.id.line_bottom);
        ivLeft = findViewById(R.id.iv_left);
        ivNext = findViewById(R.id.iv_next);
        rlLeft = findViewById(R.id.rl_left);
    }

    private void setupAttrs(Context context, @Nullable AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SettingEditTextItem);
        // Falls back to 48dp converted to pixels when setiHeight is not set.
        float height = array.getDimension(R.styleable.SettingEditTextItem_setiHeight, ScreenUtil.dp2px(48));
        if (ctlContainer != null) {
            ctlContainer.getLayoutParams().height = (int) height;
        }

        // The left block stays hidden unless setiVisibleLeft is set to 0 or 1. An absent attribute
        // or any other value, such as 2 or 5, gives GONE.
        int iLeft = array.getInteger(R.styleable.SettingEditTextItem_setiVisibleLeft, DIVIDER_GONE);
        if (array.hasValue(R.styleable.SettingEditTextItem_setiVisibleLeft)) {
            if (iLeft == DIVIDER_VISIBLE) {
                rlLeft.setVisibility(VISIBLE);
            } else if (iLeft == DIVIDER_INVISIBLE) {
                rlLeft.setVisibility(INVISIBLE);
            } else {
                rlLeft.setVisibility(GONE);
            }
        } else {
            rlLeft.setVisibility(GONE);
        }
        // Sets width and height to the same size. The cast requires the icon's parent to be a
        // ConstraintLayout.
        if (array.hasValue(R.styleable.SettingEditTextItem_setiLeftIconSize)) {
            float size = array.getDimension(R.styleable.SettingEditTextItem_setiLeftIconSize, ScreenUtil.dp2px(30));
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ivLeft.getLayoutParams();
            params.height = params.width = (int) size;
        }
        if (array.hasValue(R.styleable.SettingEditTextItem_setiLeftIcon)) {
            Drawable drawable = array.getDrawable(R.styleable.SettingEditTextItem_setiLeftIcon);
            ivLeft.setImageDrawable(drawable);
        }
        String title = array.getString(R.styleable.SettingEditTextItem_setiTitle);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (array.hasValue(R.styleable.SettingEditTextItem_setiTitleSize)) {
            float size = array.getDimension(R.styleable.SettingEditTextItem_setiTitleSize, -1);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        if (array.hasValue(R.styleable.SettingEditTextItem_setiTitleColor)) {
            int color = array.getColor(R.styleable.SettingEditTextItem_setiTitleColor, ContextCompat.getColor(context, R.color.black));
            tvTitle.setTextColor(color);
        }
        // The title width is applied only when given; otherwise the layout's own width stays.
        if (array.hasValue(R.styleable.SettingEditTextItem_setiTitleWidth)) {
            float size = array.getDimension(R.styleable.SettingEditTextItem_setiTitleWidth, ScreenUtil.dp2px(100));
            ((ConstraintLayout.LayoutParams) tvTitle.getLayoutParams()).width = (int) size;
        }

        // Without setiType, the EditText is shown and the TextView hidden.
        if (array.hasValue(R.styleable.SettingEditTextItem_setiType)) {
            int viewType = array.getInteger(R.styleable.SettingEditTextItem_setiType, VIEW_EDITTEXT);
            if (VIEW_TEXTVIEW == viewType) {// textview
                etContent.setVisibility(GONE);
                tvContent.setVisibility(VISIBLE);
            } else {// edittext
                etContent.setVisibility(VISIBLE);
                tvContent.setVisibility(GONE);
            }
        } else {
            etContent.setVisibility(VISIBLE);
            tvContent.setVisibility(GONE);
        }
        // setiText, setiTextSize and setiTextColor style the TextView even when setiType shows the
        // EditText.
        String content = array.getString(R.styleable.SettingEditTextItem_setiText);
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
        if (array.hasValue(R.styleable.SettingEditTextItem_setiTextSize)) {
            float size = array.getDimension(R.styleable.SettingEditTextItem_setiTextSize, -1);
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        if (array.hasValue(R.styleable.SettingEditTextItem_setiTextColor)) {
            int color = array.getColor(R.styleable.SettingEditTextItem_setiTextColor, ContextCompat.getColor(context, R.color.color_text_choosed));
            tvContent.setTextColor(color);
        }

        // Likewise, setiEdit, setiEditSize, setiEditColor and setiHint apply to the EditText even
        // when it is hidden.
        String editText = array.getString(R.styleable.SettingEditTextItem_setiEdit);
        if (!TextUtils.isEmpty(editText)) {
            etContent.setText(editText);
        }
        if (array.hasValue(R.styleable.SettingEditTextItem_setiEditSize)) {
            float size = array.getDimension(R.styleable.SettingEditTextItem_setiEditSize, -1);
            etContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        if (array.hasValue(R.styleable.SettingEditTextItem_setiEditColor)) {
            int color = array.getColor(R.styleable.SettingEditTextItem_setiEditColor, ContextCompat.getColor(context, R.color.color_text_choosed));
            etContent.setTextColor(color);
        }
        if (array.hasValue(R.styleable.SettingEditTextItem_setiHint)) {
            String hint = array.getString(R.styleable.SettingEditTextItem_setiHint);
            etContent.setHint(hint);
        }

        // Follows the same rule as the left block: an absent attribute or any value other than 0
        // or 1 hides the right icon.
        int iRight = array.getInteger(R.styleable.SettingEditTextItem_setiVisibleRight, DIVIDER_GONE);
        if (array.hasValue(R.styleable.SettingEditTextItem_setiVisibleRight)) {
            if (iRight == DIVIDER_VISIBLE){
                ivNext.setVisibility(VISIBLE);
            } else if (iRight == DIVIDER_INVISIBLE) {
                ivNext.setVisibility(INVISIBLE);
            } else {
                ivNext.setVisibility(GONE);
            }
        } else {
            ivNext.setVisibility(GONE);
        }
        if (array.hasValue(R.styleable.SettingEditTextItem_setiNextIconSize)) {
            float size = array.getDimension(R.styleable.SettingEditTextItem_setiNextIconSize, ScreenUtil.dp2px(30));
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ivNext.getLayoutParams();
            params.height = params.width = (int) size;
        }
        if (array.hasValue(R.styleable.SettingEditTextItem_setiNextIcon)) {
            Drawable drawable = array.getDrawable(R.styleable.SettingEditTextItem_setiNextIcon);
            ivNext.setImageDrawable(drawable);
        }
        int iTop = array.getInteger(R.styleable.SettingEditTextItem_setiDividerTop, DIVIDER_GONE);
        if (array.hasValue(R.styleable.SettingEditTextItem_setiDividerTop)) {
            // Only 0 shows the top divider; 1 hides it with GONE rather than INVISIBLE.
            topDivider.setVisibility(iTop == DIVIDER_VISIBLE ? VISIBLE : GONE);
        } else {
            topDivider.setVisibility(GONE);
        }
        // When setiDividerBottom is absent, the divider is hidden. When it is present, it follows
        // the same rule as the top divider.
        int iBottom = array.getInteger(R.styleable.SettingEditTextItem_setiDividerBottom, DIVIDER_VISIBLE);
        if (array.hasValue(R.styleable.SettingEditTextItem_setiDividerBottom)) {
            bottomDivider.setVisibility(iBottom == DIVIDER_VISIBLE ? VISIBLE : GONE);
        } else {
            bottomDivider.setVisibility(GONE);
        }
        // The array must not be read after recycle, so this stays after the last attribute lookup.
        array.recycle();
    }

    /**
     * Each setter checks its view for null, so on a layout lacking that view the call does
     * nothing.
     */
    public void setTitle(CharSequence title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * Unlike the other colour setters, this one takes its own Context to resolve the colour.
     */
    public void setTitleColor(Context context, @ColorRes int colorId) {
        if (tvTitle != null) {
            tvTitle.setTextColor(ContextCompat.getColor(context, colorId));
        }
    }

    /**
     * The size is in pixels, not sp.
     */
    public void setTitleSize(float size) {
        if (tvTitle != null) {
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public void setContent(CharSequence content) {
        if (tvContent != null) {
            tvContent.setText(content);
        }
    }

    public void setContentColor(@ColorRes int colorId) {
        if (tvContent != null) {
            tvContent.setTextColor(ContextCompat.getColor(context, colorId));
        }
    }

    /**
     * Returns null only when the TextView is missing; otherwise returns the displayed text,
     * possibly empty.
     */
    public String getContent() {
        if (tvContent != null && tvContent.getText() != null) {
            return tvContent.getText().toString();
        }
        return null;
    }

    /**
     * The size is in pixels, as for the title.
     */
    public void setEditTextSize(float size) {
        if (etContent != null) {
            etContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * Setting text here does not change which content view is visible.
     */
    public void setEditText(CharSequence text) {
        if (etContent != null) {
            etContent.setText(text);
        }
    }

    public void setEditTextColor(@ColorRes int colorId) {
        if (etContent != null) {
            etContent.setTextColor(ContextCompat.getColor(context, colorId));
        }
    }

    /**
     * Returns what is currently in the EditText, or null only when that view is missing.
     */
    public String getEditText() {
        if (etContent != null && etContent.getText() != null) {
            return etContent.getText().toString();
        }
        return null;
    }

    /**
     * Exposes the inner field so callers can, for example, add watchers or change its input type.
     */
    public EditText editText() {
        return etContent;
    }

    public ImageView getRightImage() {
        return ivNext;
    }

}
