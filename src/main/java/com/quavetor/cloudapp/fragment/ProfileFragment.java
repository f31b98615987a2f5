/*
 * Shows the profile tab: the user's name and avatar from the login data, the cloud phone count, a
 * badge on the message icon, and a list of entries that each open another screen. One instance is
 * kept in a static field that getInstance creates on demand and that onDestroy and deleteInstance
 * clear. The badge is driven by a stored "newmessage" flag that is read and reset when the tab is
 * shown or started, and cleared when the message icon is tapped. The fragment is also the listener
 * for the app update check, reporting download start and finish to the server through NetUtils.
 */
package com.quavetor.cloudapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.azhon.appupdate.listener.OnButtonClickListener;
import com.azhon.appupdate.listener.OnDownloadListener;
import com.azhon.appupdate.manager.DownloadManager;
import com.itingchunyu.badgeview.BadgeTextView;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.activity.AboutActivity;
import com.quavetor.cloudapp.activity.CouponActivity;
import com.quavetor.cloudapp.activity.DailySignInActivity;
import com.quavetor.cloudapp.activity.MainActivity;
import com.quavetor.cloudapp.activity.MessageActivity;
import com.quavetor.cloudapp.activity.MyCloudPhoneActivity;
import com.quavetor.cloudapp.activity.OrderListActivity;
import com.quavetor.cloudapp.activity.ProfileSettingActivity;
import com.quavetor.cloudapp.activity.ScoreManagerActivity;
import com.quavetor.cloudapp.activity.UserHelpActivity;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.common.CommonData;
import com.quavetor.cloudapp.common.GlideUtils;
import com.quavetor.cloudapp.manager.CloudPhoneManager;
import com.quavetor.cloudapp.manager.login.LoginManager;
import com.quavetor.cloudapp.model.UserInfoData;
import com.quavetor.cloudapp.net.NetUtils;
import com.quavetor.cloudapp.widget.SettingListItem;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends BaseFragment implements SettingListItem.SettingListItemClick, OnDownloadListener, OnButtonClickListener {
    private Context mContext;

    /**
     * Single shared instance. Once onDestroy or deleteInstance sets it to null, the next
     * getInstance call builds a new fragment instead of returning a destroyed one.
     */
    private static ProfileFragment sFragment;
    private ImageView mSetting;
    private ImageView mMessage;
    private TextView mDailySignin;

    private TextView mUserInfo;
    private ImageView mAvatr;
    private SettingListItem mCloudPhone;
    private SettingListItem mHistory;
    private SettingListItem mBuyPhone;
    private SettingListItem mCoupon;
    private SettingListItem mScore;
    private SettingListItem mHelp;
    private SettingListItem mAbout;
    private SettingListItem mCheckUpdate;

    private BadgeTextView mBadgeView;
    private DownloadManager manager;

    /**
     * Creates the fragment lazily on first request and returns the same object on every later call
     * until the static reference is cleared.
     */
    public static ProfileFragment getInstance() {
        if (sFragment == null) {
            sFragment = new ProfileFragment();
        }
        return sFragment;
    }

    public static void deleteInstance() {
        if (sFragment != null) {
            sFragment = null;
        }
    }
    @Override
    public void onAttach(Context context) {
        // Kept for initView, which builds the badge with this context; the lifecycle runs onAttach
        // before onCreateView, so it is set by then.
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        initView(view);
        return view;
    }

    /**
     * When the tab becomes visible and the stored "newmessage" flag is true, the badge is turned
     * on and the flag is written back as false, so each stored flag lights the badge once. The
     * badge then stays on until the message icon is tapped. An absent or false flag changes
     * nothing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The key's existence is checked first, so a flag that was never stored is treated the
            // same as false.
            boolean newmessageExist = AppUtil.getMyTinyDB(null).isKeyExists("newmessage");
            if (newmessageExist) {
                if (AppUtil.getMyTinyDB(null).getBoolean("newmessage")) {
                    setMessageIcon(true);
                    AppUtil.getMyTinyDB(null).putBoolean("newmessage", false);
                }
            }
        }
    }

    /**
     * mBadgeView is null until initView runs, so a call made before the view exists does nothing.
     */
    public void setMessageIcon(boolean newmessage) {
        if (mBadgeView != null) {
            mBadgeView.setBadgeShown(newmessage);
        }
    }

    private void initView(View view){
        mSetting = view.findViewById(R.id.proifile_settings);
        mMessage = view.findViewById(R.id.proifile_msg);
        // The badge is created in code and attached to the message icon rather than inflated. It
        // starts hidden.
        mBadgeView = new BadgeTextView(mContext);
        mBadgeView.setTargetView(mMessage);
        mBadgeView.setBadgeShown(false);
        mDailySignin = view.findViewById(R.id.daily_signin);
        mUserInfo = view.findViewById(R.id.profile_phone_number);
        mAvatr = view.findViewById(R.id.proifle_avatr);
        mCloudPhone = view.findViewById(R.id.sli_cloudphone);
        mHistory = view.findViewById(R.id.sli_history);
        mBuyPhone = view.findViewById(R.id.sli_buy);
        mCoupon = view.findViewById(R.id.sli_coupon);
        mScore = view.findViewById(R.id.sli_score);
        mHelp = view.findViewById(R.id.sli_help);
        mAbout = view.findViewById(R.id.sli_about);
        mCheckUpdate = view.findViewById(R.id.sli_update);
        // All eight list items share onItemClick, which chooses the action by the clicked view's
        // id.
        mCloudPhone.setClickListener(this::onItemClick);
        mHistory.setClickListener(this::onItemClick);
        mBuyPhone.setClickListener(this::onItemClick);
        mCoupon.setClickListener(this::onItemClick);
        mScore.setClickListener(this::onItemClick);
        mHelp.setClickListener(this::onItemClick);
        mAbout.setClickListener(this::onItemClick);
        mCheckUpdate.setClickListener(this::onItemClick);
        mSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toProfileSetting();
            }
        });
        mMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The badge is cleared before opening the message screen, so it does not reappear
                // on return unless a new flag has been stored.
                setMessageIcon(false);
                toMessageSetting();
            }
        });
        mDailySignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDailySignIn();
            }
        });
        // Shows the short version name, with a "V" prefix, as the summary of the update entry.
        mCheckUpdate.setSummary("V" + AppUtil.getVersionNameShort());

    }

    @Override
    public void onStart() {
        super.onStart();
        initData();
        // messages that came while the tab was not started
        onHiddenChanged(isHidden());
    }

    /**
     * Picks the nickname if it is non-empty, otherwise the mobile number, otherwise an empty
     * string. For example, an empty nickname with a non-empty mobile shows the mobile. The avatar
     * is loaded only when its string is non-empty. With no user data, the views keep their current
     * content.
     */
    private void initData() {
        UserInfoData data = LoginManager.getInstance().getUserData();
        if (data != null) {
            String userinfo = "";
            if (!data.getNickName().isEmpty()) {
                userinfo = data.getNickName();
            } else if (!data.getMobile().isEmpty()) {
                userinfo = data.getMobile();
            }
            mUserInfo.setText(userinfo);

            if (!data.getAvatarstr().isEmpty()) {
                GlideUtils.loadImage(getActivity() , data.getAvatarstr(), mAvatr);
            }
        }
    }

    /**
     * Each to* navigation method follows this pattern: a tap that isFastClick(1200) rejects is
     * dropped, and otherwise the target activity is started.
     */
    private void toOrderList(){
        if (isFastClick(1200)) {
            return;
        }
        Intent intent = new Intent(getActivity(), OrderListActivity.class);
        startActivity(intent);
    }

    private void toProfileSetting(){
        if (isFastClick(1200)) {
            return;
        }
        Intent intent = new Intent(getActivity(), ProfileSettingActivity.class);
        startActivity(intent);
    }

    private void toMessageSetting(){
        if (isFastClick(1200)) {
            return;
        }
        Intent intent = new Intent(getActivity(), MessageActivity.class);
        startActivity(intent);
    }
    private void toMyCloudPhone(){
        if (isFastClick(1200)) {
            return;
        }
        Intent intent = new Intent(getActivity(), MyCloudPhoneActivity.class);
        startActivity(intent);
    }

    /**
     * This method starts no activity. It switches the host MainActivity to tab index 1, so the
     * cast requires the fragment to be hosted by MainActivity.
     */
    private void toBuyCloudPhone(){
        if (isFastClick(1200)) {
            return;
        }
        ((MainActivity) getActivity()).setItemSelected(1);
    }
    private void toCoupon(){
        if (isFastClick(1200)) {
            return;
        }
        Intent intent = new Intent(getActivity(), CouponActivity.class);
        startActivity(intent);
    }

    private void toDailySignIn(){
        if (isFastClick(1200)) {
            return;
        }
        Intent intent = new Intent(getActivity(), DailySignInActivity.class);
        startActivity(intent);
    }

    private void toUserHelp(){
        if (isFastClick(1200)) {
            return;
        }
        Intent intent = new Intent(getActivity(), UserHelpActivity.class);
        startActivity(intent);
    }

    private void toAboutUs(){
        if (isFastClick(1200)) {
            return;
        }
        Intent intent = new Intent(getActivity(), AboutActivity.class);
        startActivity(intent);
    }
    private void toScoreManager(){
        if (isFastClick(1200)) {
            return;
        }
        Intent intent = new Intent(getActivity(), ScoreManagerActivity.class);
        startActivity(intent);
    }

    private void toCheckUpdate(){
        // Has no fast-click guard. Passing this twice makes the start, done, cancel, error and
        // onButtonClick callbacks below come back to this fragment.
        CommonData.getSingleton().appUpdate(getContext(), true, this, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, so a change in the phone count made on another screen shows
        // when the user returns.
        mCloudPhone.setNumber(String.valueOf(CloudPhoneManager.getInstance().getTotalPhoneNum()));
    }

    @Override
    public void onItemClick(View view) {
        // Ids not listed here fall through to default and are ignored.
        switch (view.getId()) {
            case R.id.sli_cloudphone:
                toMyCloudPhone();
                break;

            case R.id.sli_history:
                toOrderList();
                break;

            case R.id.sli_buy:
                toBuyCloudPhone();
                break;

            case R.id.sli_coupon:
                toCoupon();
                break;

            case R.id.sli_help:
                toUserHelp();
                break;

            case R.id.sli_about:
                toAboutUs();
                break;

            case R.id.sli_score:
                toScoreManager();
                break;

            case R.id.sli_update:
                toCheckUpdate();
                break;

            default:
                break;
        }
    }

    @Override
    protected void setStatusBar() {
        FragmentActivity activity = getActivity();
        // The activity may be null when the fragment is not attached; in that case the status bar
        // is left untouched.
        if (activity != null) {
            AppUtil.setStatuBar(activity, ContextCompat.getColor(getActivity(), R.color.colorPrimary),false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference so getInstance does not hand out a destroyed fragment.
        sFragment = null;
    }

    @Override
    public void onButtonClick(int id) {
        // The updater's button id 0 triggers an update-stat report; other ids are ignored.
        if (id == 0) {
            // The server's reply is ignored: both callbacks are empty, so a failed report has no
            // effect on the update dialog.
            NetUtils.getInstance().setUpdateStat(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        }
    }

    @Override
    public void start() {
        // Reports stat code 1 when the updater starts downloading. The result is ignored.
        NetUtils.getInstance().downUpdateStat(1, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    @Override
    public void downloading(int max, int progress) {
    }

    @Override
    public void done(File apk) {
        // Reports stat code 2 once the APK has finished downloading. The result is ignored, as
        // with start.
        NetUtils.getInstance().downUpdateStat(2, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }

    @Override
    public void cancel() {
    }

    @Override
    public void error(Exception e) {
    }
}
