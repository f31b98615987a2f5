/*
 * Runs the daily sign-in screen: fetches the user's sign-in info, fills seven day tiles with their
 * reward points, and lets a VIP submit today's sign-in. getData drives the first render: total
 * points, consecutive-day count, tile rewards, which tiles are lit, and whether the button is
 * still active. A button tap calls submitSignin, which on success shows a banner that a delayed
 * message hides two seconds later and lights the tiles for the new streak. Non-VIP users get a
 * disabled button and a tip whose tappable tail opens the VIP page in MainActivity.
 * updateSigninBtn is the one place the button is restyled as done and disabled.
 */
package com.quavetor.cloudapp.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.badoo.mobile.util.WeakHandler;
import com.quavetor.cloudapp.BaseActivity;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.common.ScreenUtil;
import com.quavetor.cloudapp.common.TextShowUtils;
import com.quavetor.cloudapp.model.SigninfoData;
import com.quavetor.cloudapp.model.SubSigninResponseData;
import com.quavetor.cloudapp.net.NetUtils;
import com.quavetor.cloudapp.widget.CustomTitleBar;
import com.quavetor.cloudapp.widget.SigninContentView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DailySignInActivity extends BaseActivity implements  View.OnClickListener {
    /**
     * Day tiles in order, so index i is day i+1 of the week and lines up with the reward list and
     * the streak count.
     */
    private final int[] WEEK_ID = {R.id.first_day,R.id.second_day,R.id.third_day,R.id.fouth_day,
            R.id.fifth_day,R.id.sixth_day,R.id.seventh_day};

    private TextView mSignInBtn;
    private LinearLayout mSuccessView;
    private TextView mSuccessText;

    private TextView mContinue;
    private TextView mTotalScore;
    /**
     * Last sign-in info from getData; submitSignin refuses to send anything until it is set.
     */
    private SigninfoData mData;
    private static final int HIDE_SUCCESS_VIEW = 1;

    /**
     * Handles only the delayed hide message from updateSuccessView and returns true to mark every
     * message as handled.
     */
    WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == HIDE_SUCCESS_VIEW){
                mSuccessView.setVisibility(View.GONE);
            }
            return true;
        }
    });
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.color_signin_start));
        setContentView(R.layout.activity_daily_signin);
        showLoadingDialog();
        CustomTitleBar title = findViewById(R.id.daily_signin_title);
        // The right title button opens the points page and closes this screen.
        title.setRigihtClick(view->{
            //跳转积分页面
            startActivity(new Intent(this, ScoreManagerActivity.class));
            finish();
        });

        mSignInBtn = findViewById(R.id.daily_signin_btn);
        mSignInBtn.setOnClickListener(this);
        mSuccessView = findViewById(R.id.daily_signin_success);
        mSuccessText = findViewById(R.id.daily_signin_success_text);

        mContinue = findViewById(R.id.daily_continue);
        // Shows a zero streak until the real count arrives from getData.
        updateContinueView(0);

        mTotalScore = findViewById(R.id.total_score);
        getData();
    }

    private void getData(){
        NetUtils.getInstance().getSigninfo(new Callback<SigninfoData>() {
            @Override
            public void onResponse(Call<SigninfoData> call, Response<SigninfoData> response) {
                hideLoadingDialog();
                SigninfoData data = response.body();
                    if(data != null){
                        mData = data;
                        updateTotalScore(data.getIntegral());
                        updateContinueView(data.getContinuDay());
                        if(data.getIsVip() == 1){
                            Log.d("vip","vip");
                        }else {
                            // Non-VIP users see the tip and cannot press the button.
                            showErrorView();
                            mSignInBtn.setEnabled(false);
                        }
                        // Already signed today: the button is styled as done and disabled, so a
                        // tap cannot call submitSignin.
                        if(data.getIsTodaysign() == 1){
                            updateSigninBtn();
                        }

                        int[] rewardlist = data.getWeekRewardlist();
                        for (int i = 0; i < WEEK_ID.length; i++) {
                        SigninContentView view = findViewById(WEEK_ID[i]);

                        view.setScore(rewardlist[i]);

                        // Tiles below the streak count are lit, e.g. a streak of 3 lights tiles 0,
                        // 1 and 2; tiles are never turned off here.
                        if(i < data.getContinuDay()){
                            view.setEnable(true);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<SigninfoData> call, Throwable t) {
                hideLoadingDialog();
                TextShowUtils.showNetException(t.getMessage());
            }
        });
    }

    private void  updateContinueView(int day){
        mContinue.setText(getResources().getString(R.string.daily_continue_signin,day));
    }

    private void  updateTotalScore(int score){
        mTotalScore.setText(String.valueOf(score));
    }

    private void showErrorView(){
        TextView errorView = findViewById(R.id.score_tips);

        errorView.setVisibility(View.VISIBLE);
        String err_score = getResources().getString(R.string.score_no_point_error);
        String member = getResources().getString(R.string.click_to_member);

        // The tip and the link text are joined into one string so a span can mark just the link
        // part.
        SpannableString title = new SpannableString(err_score+member);
        // 指定点击区域
        ClickableSpan click = new ClickableSpan() {
            // 单击事件
            @Override
            public void onClick(@NonNull View widget) {
                //转至VIP页面
                Intent intent = new Intent(DailySignInActivity.this, MainActivity.class);
                intent.putExtra("current",1);
                startActivity(intent);
                finish();
            }


            // Only the colour is set; the default link underline is not applied because the base
            // method is not called.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_vip_primary));
            }
        };
        // The span covers exactly the appended member text, e.g. a 10-character tip and a
        // 4-character link give range 10 to 14.
        int startIndex = err_score.length();
        int endIndex = err_score.length()+member.length();
        title.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.setSpan(click, startIndex,endIndex,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        errorView.setText(title);
        // 显示超链接点的样式  并添加此行代码显示高亮
        errorView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void submitSignin(){
        // Submits only once info has loaded and only if today is not signed yet.
        if(mData != null && mData.getIsTodaysign() == 0){
            NetUtils.getInstance().submitSignIn(new Callback<SubSigninResponseData>() {
                @Override
                public void onResponse(Call<SubSigninResponseData> call, Response<SubSigninResponseData> response) {
                    // Any exception thrown while updating the views is printed and swallowed.
                    try{
                        SubSigninResponseData data = response.body();
                        if(data != null){
                            updateSuccessView(data.getRewardIntegral());
                            updateContinueView(data.getContinuDay());
                            updateTotalScore(data.getIntegral());

                            // Lights tiles up to the new streak; tiles already lit stay lit.
                            for (int i = 0; i < data.getContinuDay(); i++){
                                SigninContentView view = findViewById(WEEK_ID[i]);
                                view.setEnable(true);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<SubSigninResponseData> call, Throwable t) {
                    // A server refusal marks the button as done; a network failure leaves it for
                    // another try. getData reloads so the screen shows the server's state.
                    if (!TextShowUtils.isNetException(t.getMessage()))
                        updateSigninBtn();
                    getData();
                }
            });
        }
    }

    private void updateSuccessView(int score){
        // Disabling the button here also stops a second submit, since mData is not updated after a
        // successful sign-in.
        updateSigninBtn();
        mSuccessView.setVisibility(View.VISIBLE);
        mSuccessText.setText(getResources().getString(R.string.daily_singin_success,score));
        Message msg = Message.obtain();
        msg.what = HIDE_SUCCESS_VIEW;
        // The banner is hidden by the handler callback 2000 ms later.
        mHandler.sendMessageDelayed(msg, 2000);
    }

    private void updateSigninBtn(){
        // Builds a white rounded background with a 2 dp border in the primary colour to show the
        // signed state.
        int color = ContextCompat.getColor(this,R.color.color_vip_primary);
        GradientDrawable back = new GradientDrawable();
        back.setStroke(ScreenUtil.dp2px(2), color);
        back.setColor(ContextCompat.getColor(this,R.color.white));
        back.setCornerRadius(ScreenUtil.dp2px(18));
        mSignInBtn.setText("今日已签到");
        mSignInBtn.setTextColor(color);
        mSignInBtn.setBackground(back);
        mSignInBtn.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.daily_signin_btn){
            submitSignin();
        }
    }
}
