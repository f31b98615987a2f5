/*
 * A settings row built from the inflated view_setting_item layout. The attribute constructors
 * first look up the child views, then read the SettingItem styleable to size the row, fill the
 * title and extra text, and show or hide the left block, right block, next arrow and dividers. The
 * three visibility constants are the integer values those attributes take. After construction,
 * callers change texts through the setters and reach the switch and right-hand text through the
 * accessors. They can also register a listener with a flag, which is reported back when the
 * right-hand text is tapped.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.common.ScreenUtil;

public class SettingItem extends FrameLayout {

    /**
     * 显示状态
     * 0 - 可见
     * 1 - 透明但占位
     * 2 - 隐藏且不占位
     */
    public static final int DIVIDER_VISIBLE = 0;
    public static final int DIVIDER_INVISIBLE = 1;
    public static final int DIVIDER_GONE = 2;

    /**
     * 上下分割线
     */
    private View bottomDivider;
    private View topDivider;

    private ConstraintLayout ctlContainer;

    /**
     * 左右两侧的图标显示
     */
    private ImageView ivLeft, ivNext;

    /**
     * 左右两侧的局部布局，用于整体显示与不显示
     */
    private RelativeLayout rlLeft, rlRight;

    /**
     * 标题与副标题
     */
    private TextView tvTitle, tvContent;

    /**
     * 右侧显示文本
     */
    private TextView tvSwitch;
    private SwitchCompat switchCompat;

    /**
     * Passed back unchanged to the listener on each tap of the right-hand text; it stays 0 until
     * setListener is called.
     */
    private int flag;

    private SwitchCompatListener listener;

    /**
     * Inflates nothing, so every view field stays null; the title and content setters then do
     * nothing because they check for null.
     */
    public SettingItem(Context context) {
        super(context);
    }

    /**
     * Views must be looked up before setupAttrs runs, because it writes attribute values straight
     * into them.
     */
    public SettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
        this.setupAttrs(context, attrs);
    }

    public SettingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews(context);
        this.setupAttrs(context, attrs);
    }

    /**
     * 执行View的初始化写入操作
     * @param context
     */
    private void initViews(Context context) {
        // Passing this as root attaches the layout's views as children of this FrameLayout, so the
        // findViewById calls below search the inflated tree.
        LayoutInflater.from(context).inflate(R.layout.view_setting_item, this);
        ctlContainer = findViewById(R.id.ctl_container);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvSwitch = findViewById(R.id.tv_switch);
        switchCompat = findViewById(R.id.sc_switch_compat);
        topDivider = findViewById(R.id.line_top);
        bottomDivider = findViewById(R.id.line_bottom);
        ivLeft = findViewById(R.id.iv_left);
        ivNext = findViewById(R.id.iv_next);
        rlRight = findViewById(R.id.rl_right);
        rlLeft = findViewById(R.id.rl_left);
    }

    /**
     * 自定义属性
     * @param context
     * @param attrs
     */
    private void setupAttrs(Context context, AttributeSet attrs) {
        // Every branch below reads from this TypedArray, which is recycled at the end of the
        // method, so any new attribute read must come before that call.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SettingItem);

        //默认高度60dp
        float itemHeight = ta.getDimension(R.styleable.SettingItem_siHeight, ScreenUtil.dp2px(60));
        //设置高度
        if (null != ctlContainer) ctlContainer.getLayoutParams().height = (int) itemHeight;

        // The left block shows only when siVisibleLeft is given. If the attribute is absent the
        // block is GONE; values 0, 1 and 2 map to VISIBLE, INVISIBLE and GONE, and any other value
        // also falls to GONE.
        int leftVisibleStatus = ta.getInteger(R.styleable.SettingItem_siVisibleLeft, DIVIDER_GONE);
        boolean hasLeftIcon = ta.hasValue(R.styleable.SettingItem_siVisibleLeft) ? true : false;
        if (hasLeftIcon) {
            if (leftVisibleStatus == DIVIDER_VISIBLE) {
                rlLeft.setVisibility(VISIBLE);
            } else if (leftVisibleStatus == DIVIDER_INVISIBLE) {
                rlLeft.setVisibility(INVISIBLE);
            } else {
                rlLeft.setVisibility(GONE);
            }
        } else {
            rlLeft.setVisibility(GONE);
        }

        if (ta.hasValue(R.styleable.SettingItem_siLeftIconSize)) {
            // getDimension already returns pixels, and the same value goes to width and height so
            // the icon is square; the cast throws ClassCastException unless the icon's layout
            // params are ConstraintLayout params.
            float iconSize = ta.getDimension(R.styleable.SettingItem_siLeftIconSize, ScreenUtil.dp2px(30));
            ConstraintLayout.LayoutParams leftIvParams = (ConstraintLayout.LayoutParams) ivLeft.getLayoutParams();
            leftIvParams.width = leftIvParams.height = (int) iconSize;
        }
        if (ta.hasValue(R.styleable.SettingItem_siLeftIcon)) {
            Drawable left = ta.getDrawable(R.styleable.SettingItem_siLeftIcon);
            ivLeft.setImageDrawable(left);
        }

        // An empty or absent title leaves whatever text the layout defines.
        String title = ta.getString(R.styleable.SettingItem_siTitle);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (ta.hasValue(R.styleable.SettingItem_siTitleSize)) {
            // The dimension is already in pixels, so it is applied with COMPLEX_UNIT_PX to avoid
            // scaling it a second time; hasValue was checked, so a real value is read rather than
            // the -1 default.
            float titleSize = ta.getDimension(R.styleable.SettingItem_siTitleSize, -1);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
        // Applied only when the attribute is present, so otherwise the layout's own colour stays.
        if (ta.hasValue(R.styleable.SettingItem_siTitleColor)) {
            int titleColor = ta.getColor(R.styleable.SettingItem_siTitleColor,
                    ContextCompat.getColor(context, R.color.black));
            tvTitle.setTextColor(titleColor);
        }

        // The extra text follows the same rules as the title: empty text is ignored, size is taken
        // in pixels, and colour is applied only when set.
        String content = ta.getString(R.styleable.SettingItem_siExtraText);
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
        if (ta.hasValue(R.styleable.SettingItem_siExtraTextSize)) {
            float contentSize = ta.getDimension(R.styleable.SettingItem_siExtraTextSize, -1);
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
        }
        if (ta.hasValue(R.styleable.SettingItem_siExtraTextColor)) {
            int contentColor = ta.getColor(R.styleable.SettingItem_siExtraTextColor,
                    ContextCompat.getColor(context, R.color.color_text_choosed));
            tvContent.setTextColor(contentColor);
        }

        //默认隐藏
        int rightStatus = ta.getInteger(R.styleable.SettingItem_siVisibleRight, DIVIDER_GONE);
        boolean hasRight = ta.hasValue(R.styleable.SettingItem_siVisibleRight) ? true : false;
        // The right-hand text's visibility is decided only when the right block is VISIBLE; for an
        // INVISIBLE or GONE block it keeps its layout value.
        if (hasRight) {
            if (rightStatus == DIVIDER_VISIBLE) {
                rlRight.setVisibility(VISIBLE);
                int rightTvStatus = ta.getInteger(R.styleable.SettingItem_siVisSwitchText, DIVIDER_VISIBLE);
                // Without index 13 the right text stays hidden.
                boolean hasRt = ta.hasValue(R.styleable.SettingItem_siVisSwitchText) ? true : false;
                if (hasRt) {
                    if (rightTvStatus == DIVIDER_VISIBLE) {
                        tvSwitch.setVisibility(VISIBLE);
                    } else if (rightTvStatus == DIVIDER_INVISIBLE) {
                        tvSwitch.setVisibility(INVISIBLE);
                    } else {
                        tvSwitch.setVisibility(GONE);
                    }
                } else {
                    tvSwitch.setVisibility(GONE);
                }
            } else if (rightStatus == DIVIDER_INVISIBLE) {
                rlRight.setVisibility(INVISIBLE);
            } else {
                rlRight.setVisibility(GONE);
            }
        } else {
            rlRight.setVisibility(GONE);
        }

        // Same three-way mapping as the left block, applied to the next arrow; if the attribute is
        // absent the arrow is GONE.
        int nextStatus = ta.getInteger(R.styleable.SettingItem_siVisibleNext, DIVIDER_GONE);
        boolean hasNext = ta.hasValue(R.styleable.SettingItem_siVisibleNext) ? true : false;
        if (hasNext) {
            if (nextStatus == DIVIDER_VISIBLE) {
                ivNext.setVisibility(VISIBLE);
            } else if (nextStatus == DIVIDER_INVISIBLE) {
                ivNext.setVisibility(INVISIBLE);
            } else {
                ivNext.setVisibility(GONE);
            }
        } else {
            ivNext.setVisibility(GONE);
        }
        // Sized like the left icon: pixels from getDimension, square, and the cast needs
        // ConstraintLayout params.
        if (ta.hasValue(R.styleable.SettingItem_siNextIconSize)) {
            float iconSize = ta.getDimension(R.styleable.SettingItem_siNextIconSize, ScreenUtil.dp2px(30));
            ConstraintLayout.LayoutParams nextIvParams = (ConstraintLayout.LayoutParams) ivNext.getLayoutParams();
            nextIvParams.width = nextIvParams.height = (int) iconSize;
        }
        if (ta.hasValue(R.styleable.SettingItem_siNextIcon)) {
            Drawable next = ta.getDrawable(R.styleable.SettingItem_siNextIcon);
            ivNext.setImageDrawable(next);
        }

        // The top and bottom dividers only tell 0 apart from everything else, so DIVIDER_INVISIBLE
        // hides them as GONE rather than keeping their space.
        int topStatus = ta.getInteger(R.styleable.SettingItem_siDividerTop, DIVIDER_GONE);
        boolean hasTop = ta.hasValue(R.styleable.SettingItem_siDividerTop) ? true : false;
        if (hasTop) {
            topDivider.setVisibility(topStatus == DIVIDER_VISIBLE ? VISIBLE : GONE);
        } else {
            topDivider.setVisibility(GONE);
        }

        // The bottom divider shows only when siDividerBottom is set to 0; when the attribute is
        // absent the else branch makes it GONE.
        int bottomStatus = ta.getInteger(R.styleable.SettingItem_siDividerBottom, DIVIDER_VISIBLE);
        boolean hasBottom = ta.hasValue(R.styleable.SettingItem_siDividerBottom) ? true : false;
        if (hasBottom) {
            bottomDivider.setVisibility(bottomStatus == DIVIDER_VISIBLE ? VISIBLE : GONE);
        } else {
            bottomDivider.setVisibility(GONE);
        }
        

        // Only taps on the right-hand text reach the listener; toggling the switch itself reports
        // nothing here. The listener is read at tap time, so setListener may be called after
        // inflation.
        tvSwitch.setOnClickListener(view ->{
            if(listener != null){
                listener.OnClickChange(flag);
            }
        });
        
        // Must stay last, because the TypedArray may not be read after recycling.
        ta.recycle();//记得回收
    }


    /**
     * The null check covers items built with the one-argument constructor, whose views were never
     * inflated.
     */
    public void setTitle(CharSequence title) {
        if (null != tvTitle) tvTitle.setText(title);
    }

    /**
     * Takes a colour resource id, not a colour value, and resolves it against the given context.
     */
    public void setTitleColor(Context context, @ColorRes int color) {
        if (null != tvTitle)
            tvTitle.setTextColor(ContextCompat.getColor(context, color));
    }

    /**
     * The size is in pixels, matching how the siTitleSize attribute is applied.
     */
    public void setTitleSize(float size) {
        if (null != tvTitle) tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setContent(CharSequence content) {
        if (null != tvContent) tvContent.setText(content);
    }

    public void setContentColor(Context context, @ColorRes int color) {
        if (null != tvContent)
            tvContent.setTextColor(ContextCompat.getColor(context, color));
    }

    public SwitchCompat switchCompat() {
        return switchCompat;
    }

    /**
     * Reads the switch directly with no null check, so it needs an inflated item.
     */
    public boolean isCheckSwitch() {
        return switchCompat.isChecked();
    }

    public TextView tvClickText() {
        return tvSwitch;
    }

    public SwitchCompatListener getListener() {
        return listener;
    }

    /**
     * The flag is stored alongside the listener and returned as-is on each tap, so one listener
     * can tell several items apart.
     */
    public void setListener(SwitchCompatListener listener, int flag) {
        this.listener = listener;
        this.flag = flag;
    }
    
    public interface SwitchCompatListener {
       public void OnClickChange(int flag);
    }

}
