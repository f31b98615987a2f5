/*
 * Shows the signed-in user's profile (nickname, bound phone, email, QQ and WeChat names, avatar)
 * and lets the user edit, bind or unbind those values, change the password or log out. On create
 * it registers with LoginManager and asks it for user info. Both onLoginSuccess and every onResume
 * copy LoginManager's cached UserInfoData into the list items through initData. Clicks are routed
 * by view id to a screen launch, a confirm or edit dialog that calls NetUtils, or the avatar flow.
 * The avatar flow chains permission checks, a camera or gallery choice, a crop and an upload,
 * linked by request codes that return through onActivityResult and onResult.
 */
package com.quavetor.cloudapp.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.ToastUtils;
import com.tencent.tauth.Tencent;
import com.quavetor.cloudapp.BaseActivity;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.common.ApplicationUtil;
import com.quavetor.cloudapp.common.FileHelper;
import com.quavetor.cloudapp.common.FileUtils;
import com.quavetor.cloudapp.common.GlideUtils;
import com.quavetor.cloudapp.common.NetworkUtils;
import com.quavetor.cloudapp.common.PhotoUtils;
import com.quavetor.cloudapp.common.TextShowUtils;
import com.quavetor.cloudapp.dialog.AlertDialogManager;
import com.quavetor.cloudapp.manager.login.LoginCallback;
import com.quavetor.cloudapp.manager.login.LoginManager;
import com.quavetor.cloudapp.model.AvatarData;
import com.quavetor.cloudapp.model.UserInfoData;
import com.quavetor.cloudapp.net.ApiResponse;
import com.quavetor.cloudapp.net.NetUtils;
import com.quavetor.cloudapp.widget.CircleImageView;
import com.quavetor.cloudapp.widget.SettingListItem;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click handler for every SettingListItem and as a LoginCallback; the registration
 * made in onCreate is undone in onDestroy so the shared manager stops calling into a finished
 * screen.
 */
public class ProfileSettingActivity extends BaseActivity implements SettingListItem.SettingListItemClick, LoginCallback {

    private SettingListItem mAvatar;
    SettingListItem mNickname;
    private SettingListItem mBindPhone;
    SettingListItem mBindEmail;
    SettingListItem mBindQQ;
    SettingListItem mBindWechat;
    private SettingListItem mLogout;
    private SettingListItem mChangePwd;
    private File fileDir;
    /**
     * Fixed path set in initView and used both as the crop output and as the upload source, so
     * every crop overwrites the same file.
     */
    private String localAvatarPath;
    private File imageFile;
    /**
     * Set by takePhoto before the camera opens and read back in onResult for REQUEST_CAMERA; it is
     * kept as a field because the camera result intent is not used to locate the photo.
     */
    private Uri localPhotoUri;
    /**
     * Crop output is square: aspect 1:1 at 480 by 480 pixels.
     */
    private static final int IMAGE_DIMENSION = 480;
    /**
     * Request codes 0xa0 to 0xa5 (160 to 165) only need to be distinct; they are shared by
     * activity results and the permission request, and onResult dispatches on them.
     */
    private static final int REQUEST_GALLERY = 0xa0;
    private static final int REQUEST_CAMERA = 0xa1;
    private static final int REQUEST_CROP_RESULT = 0xa2;
    private static final int REQUEST_LOGOUT = 0xa3;
    private static final int REQUEST_PERMISSION = 0xa4;
    private static final int REQUEST_ALL_FILES = 0xa5;

    private CircleImageView mProifleAvatr;
    UserInfoData mUserInfoData;
    /**
     * Gates the avatar load in initData. It starts false, so the first initData loads the avatar
     * and flips it to true; no shown code resets it to false, so later resumes skip the reload.
     * Cancelling the logout dialog also sets it true.
     */
    private boolean isClickLogoutCancel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_settings);
        // Runs before any photo can be taken so fileDir is set when takePhotoPath reads it.
        createAvatarDir();
        // Hidden only by onLoginSuccess or onLoginFail, so the dialog stays up until getUserInfo
        // reports back.
        showLoadingDialog();
        initView();
        // Registered before getUserInfo so that call's result reaches this screen.
        LoginManager.getInstance().addCallback(this);
        LoginManager.getInstance().getUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("TAG", "9999999 onResume");
        // Runs on every resume so values refreshed in LoginManager while another screen was on top
        // appear on return.
        initData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().removeCallback(this);
    }

    private void createAvatarDir(){
        // Photos from takePhoto are named inside this Pictures folder under the external storage
        // root.
        fileDir = new File(Environment.getExternalStorageDirectory(), "Pictures");
        if (! fileDir.exists()){
            fileDir.mkdirs();
        }
    }

    private String takePhotoPath(){
        // A millisecond count of 1234 gives ".../Pictures/IMG_1234.jpg"; the time stamp keeps each
        // shot's file unique.
        return fileDir.getAbsolutePath() + "/IMG_" + System.currentTimeMillis() + ".jpg";
    }

    private void initView() {
        localAvatarPath = FileHelper.SDCARD_CACHE_IMAGE_PATH + "_avatar.jpg";
        mAvatar = findViewById(R.id.sli_avatar);
        mNickname = findViewById(R.id.sli_nickname);
        mBindPhone = findViewById(R.id.sli_bind_phone);
        mBindEmail = findViewById(R.id.sli_bind_email);
        mBindQQ = findViewById(R.id.sli_bind_qq);
        mBindWechat = findViewById(R.id.sli_bind_wechat);
        mChangePwd = findViewById(R.id.sli_change_pwd);
        mLogout = findViewById(R.id.sli_logout);
        mProifleAvatr = findViewById(R.id.proifle_avatr);
        // Every item shares onItemClick, which tells them apart by view id.
        mAvatar.setClickListener(this::onItemClick);
        mNickname.setClickListener(this::onItemClick);
        mBindPhone.setClickListener(this::onItemClick);
        mBindEmail.setClickListener(this::onItemClick);
        mBindQQ.setClickListener(this::onItemClick);
        mBindWechat.setClickListener(this::onItemClick);
        mChangePwd.setClickListener(this::onItemClick);
        mLogout.setClickListener(this::onItemClick);
    }

    private void initData() {
        mUserInfoData = LoginManager.getInstance().getUserData();
        // Until getUserInfo has filled LoginManager the items keep their layout defaults.
        if (mUserInfoData == null)
            return;
        String nickname = mUserInfoData.getNickName();
        if (nickname != null){
            mNickname.setSummary(nickname);
        }
        String phoneStr = mUserInfoData.getMobile();
        // A bound phone is shown and its item disabled, so it can't be rebound from here; the
        // email item stays clickable because bindUnbindEmail handles both binding and unbinding.
        if (!phoneStr.isEmpty()){
            mBindPhone.setSummary(phoneStr);
            mBindPhone.setEnable(false);
        }
        String emailStr = mUserInfoData.getEmail();
        if (!emailStr.isEmpty()){
            mBindEmail.setSummary(emailStr);
        }
        String qqStr = mUserInfoData.getQQName();
        if (qqStr != null && !qqStr.isEmpty()) {
            mBindQQ.setSummary(qqStr);
        }
        String wechatStr = mUserInfoData.getWxName();
        if (wechatStr != null && !wechatStr.isEmpty()) {
            mBindWechat.setSummary(wechatStr);
        }
        // Login type 1 reveals the change-password row; any other type leaves it as the layout
        // sets it.
        if (mUserInfoData.getLoginType() == 1) {
            LinearLayout changepwdLayout = findViewById(R.id.change_pwd_layout);
            changepwdLayout.setVisibility(View.VISIBLE);
        }
        if (!isClickLogoutCancel) {
            if (mUserInfoData != null && !TextUtils.isEmpty(mUserInfoData.getAvatarstr())) {
                GlideUtils.loadImage(this, mUserInfoData.getAvatarstr(), mProifleAvatr);
            }
            isClickLogoutCancel = !isClickLogoutCancel;
        }
    }

    @Override
    public void onItemClick(View view) {
        // The network check guards every action, including logout and the avatar flow.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShort(R.string.please_check_internet);
            return;
        }
        switch (view.getId()) {
            case R.id.proifle_avatr:
            case R.id.sli_avatar:
                managerAppAllFilesPermission();
                break;
            case R.id.sli_nickname:
                bindNickName();
                break;
            case R.id.sli_bind_phone:
                toBindInfoActivity(true);
                break;
            case R.id.sli_bind_email:
                bindUnbindEmail();
                break;
            case R.id.sli_bind_qq:
                bindUnbindQQ();
                break;
            case R.id.sli_bind_wechat:
                bindUnbindWechat();
                break;
            case R.id.sli_change_pwd:
                Intent intent = new Intent(this, ChangePasswordActivity.class);
                intent.putExtra("isForget", false);
                // Started with REQUEST_LOGOUT so an OK result from the password screen leads
                // onResult to call logout(), asking the user to sign out.
                startActivityForResult(intent, REQUEST_LOGOUT);
                break;
            case R.id.sli_logout:
                logout();
                break;
        }
    }

    private void bindNickName(){
        // Falls back to empty text when no user data is cached yet.
        String currentNickName = mUserInfoData != null? mUserInfoData.getNickName() : "";
        AlertDialogManager.showEditDialog(this, "修改昵称",
                currentNickName, (v, value) -> {
            // The dialog listener gets the dialog v and the entered value, which is sent as typed.
            NetUtils.getInstance().changeNickname(value, new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    if (response.body() == null) {
                        TextShowUtils.showNetException(response.message());
                        return;
                    }
                    Log.d(TAG, "change success");
                    // Updates the shared cached data as well as the summary so the next initData
                    // shows the new name; the dialog closes only here, so on failure it stays open
                    // for another try.
                    LoginManager.getInstance().getUserData().setNickName(value);
                    mNickname.setSummary(value);
                    v.dismiss();
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    TextShowUtils.showNetException(t.getMessage());
                }
            });
        }, null);
    }

    private void bindUnbindEmail(){
        // Empty email opens BindInfoActivity in email mode (false); a bound email leads to an
        // unbind confirmation.
        String email = mUserInfoData.getEmail();
        if (email.isEmpty()) {
            toBindInfoActivity(false);
        } else {
            AlertDialogManager.showAlertDialog(getString(R.string.unbind_email), (v, w) -> {
                NetUtils.getInstance().unbindEmail(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        if (response.body() == null) {
                            TextShowUtils.showNetException(response.message());
                            return;
                        }
                        mBindEmail.setSummary(getString(R.string.setting_no_binded));
                        // Clearing the cached email to "" makes the next click take the bind
                        // branch.
                        mUserInfoData.setEmail("");
                        ToastUtils.showShort(getString(R.string.unbind_success));
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        TextShowUtils.showNetException(t.getMessage());
                    }
                });
                // The dialog closes right after the request is sent, without waiting for the
                // reply.
                v.dismiss();
            });
        }
    }

    private void bindUnbindQQ(){
        // A bound QQ name leads to an unbind confirmation; otherwise binding is started through
        // LoginManager.loginQQ with false as the second argument.
        String qq = mUserInfoData.getQQName();
        if (qq != null && !qq.isEmpty()){
            AlertDialogManager.showAlertDialog(getString(R.string.unbind_qq), (v, w) -> {
                NetUtils.getInstance().unbindQQ(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        if (response.body() == null) {
                            TextShowUtils.showNetException(response.message());
                            return;
                        }
                        mBindQQ.setSummary(getString(R.string.setting_no_binded));
                        // Clearing the cached name to "" makes the next click start binding
                        // instead of unbinding.
                        mUserInfoData.setQQName("");
                        ToastUtils.showShort(getString(R.string.unbind_success));
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        TextShowUtils.showNetException(t.getMessage());
                    }
                });
                v.dismiss();
            });
        }else{
            LoginManager.getInstance().loginQQ(this, false);
        }
    }

    private void bindUnbindWechat(){
        String wechat = mUserInfoData.getWxName();
        // Mirrors the QQ flow: bound means confirm and unbind, unbound means start WeChat binding.
        if (wechat != null && !wechat.isEmpty()){
            AlertDialogManager.showAlertDialog(getString(R.string.unbind_wechat), (v, w) -> {
                NetUtils.getInstance().unbindWechat(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        if (response.body() == null) {
                            TextShowUtils.showNetException(response.message());
                            return;
                        }
                        mBindWechat.setSummary(getString(R.string.setting_no_binded));
                        mUserInfoData.setWxName("");
                        ToastUtils.showShort(getString(R.string.unbind_success));
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        TextShowUtils.showNetException(t.getMessage());
                    }
                });
                v.dismiss();
            });
        }else{
            LoginManager.getInstance().loginWithWechat(this, false);
        }
    }

    private void logout(){
        // The first lambda is the confirm action and the second the cancel action.
        AlertDialogManager.showAlertDialog(getString(R.string.sure_log_out), (v, w) -> {

            //退出后清空Uid和Token
            AppUtil.setToken(ProfileSettingActivity.this, null);
            // Token null and uid 0 are cleared both in AppUtil and in NetUtils, so later requests
            // no longer carry the old user's credentials.
            AppUtil.setUid(ProfileSettingActivity.this, 0);
            //同时清空NetUtils中的Uid和Token
            NetUtils.getInstance().updateTokenParams(0, null);
            Intent logout = new Intent(ProfileSettingActivity.this, LoginActivity.class);
            // CLEAR_TASK with NEW_TASK removes this screen and everything under it, so Back from
            // the login screen cannot return to signed-in screens.
            logout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(logout);
            v.dismiss();
        }, (v, w) -> {
            // Setting the flag keeps the following onResume from reloading the avatar.
            isClickLogoutCancel = true;
            v.dismiss();
        });
    }

    private void toBindInfoActivity(boolean isPhone){
        Intent intent = new Intent(this, BindInfoActivity.class);
        // The isPhoneType extra selects phone (true) or email (false) binding.
        intent.putExtra("isPhoneType", isPhone);
        startActivity(intent);
    }

    @Override
    public void onLoginSuccess(String info) {
        // Fills the items before hiding the loading dialog so the screen is complete when the
        // dialog closes.
        initData();
        hideLoadingDialog();
    }

    @Override
    public void onLoginFail(String info) {
        hideLoadingDialog();
        TextShowUtils.showNetException(info);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result first goes through the Tencent SDK so a QQ login started by
        // bindUnbindQQ can complete; the same result then goes on to onResult for this screen's
        // own codes.
        Tencent.onActivityResultData(requestCode, resultCode, data, LoginManager.getInstance().getmIUiListener());
        // The all-files settings page answers here, whatever it returns.
        if (requestCode == REQUEST_ALL_FILES) checkPermission();
        onResult(requestCode, resultCode, data);
    }

    private void onResult(int requestCode, int resultCode, Intent data){
        // Non-OK results, such as a cancelled camera, gallery or crop, are dropped and the avatar
        // chain stops there.
        if (resultCode == RESULT_OK) {
            // The crop always writes to localAvatarPath, which is later uploaded.
            imageFile = new File(localAvatarPath);
            Uri uri;
            switch (requestCode) {
                // Trace: the camera wrote to localPhotoUri, the crop reads it and writes a 480 by
                // 480 image to localAvatarPath, then returns REQUEST_CROP_RESULT, which triggers
                // the upload.
                case REQUEST_CAMERA:
                    Uri outputUri;
                    outputUri = Uri.fromFile(imageFile);
                    uri = localPhotoUri;
                    PhotoUtils.cropImageUri(this, uri, outputUri, 1, 1, IMAGE_DIMENSION, IMAGE_DIMENSION, REQUEST_CROP_RESULT);
                    break;
                case REQUEST_GALLERY:
                    if (FileUtils.isSDExist()) {
                        outputUri = Uri.fromFile(imageFile);
                        String path = PhotoUtils.getPath(this, data.getData());
                        uri = Uri.parse(path);
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(this, ApplicationUtil.getFileProvider(), new File(uri.getPath()));
                        }
                        PhotoUtils.cropImageUri(this, uri, outputUri, 1, 1, IMAGE_DIMENSION, IMAGE_DIMENSION, REQUEST_CROP_RESULT);
                    }
                    break;
                case REQUEST_CROP_RESULT:
                    // The cropped file at localAvatarPath is uploaded.
                    uploadAvatarFile(localAvatarPath);
                    break;
                case REQUEST_LOGOUT:
                    logout();
                    break;
            }
        }
    }

    private void managerAppAllFilesPermission(){
        // Below Android 11 (R) it goes straight to the runtime permission check; on R and above
        // all-files access must already be granted, otherwise the system settings page for this
        // package opens with REQUEST_ALL_FILES.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
            //先检查和申请读写权限, 如果没有获取该权限, 接下来也就不用弹框了
            checkPermission();
        } else {
            if (Environment.isExternalStorageManager()) {
                checkPermission();
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                startActivityForResult(intent, REQUEST_ALL_FILES);
            }
        }
    }

    private void checkPermission() {
        final String[] mPerms = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        // Runtime checks run only on Android 6.0 (M) and above.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int camera = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA);
            int write = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int read = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);

            // All three permissions must be granted to choose an image; otherwise all three are
            // requested under REQUEST_PERMISSION.
            if (camera == PackageManager.PERMISSION_GRANTED &&
                    write == PackageManager.PERMISSION_GRANTED &&
                    read == PackageManager.PERMISSION_GRANTED) {
                //有全部权限可以走自己的业务了
                chooseImage();
            } else {
                // 申请权限
                ActivityCompat.requestPermissions(this, new String[]{mPerms[0], mPerms[1], mPerms[2]}, REQUEST_PERMISSION);
            }
        } else {
            chooseImage();
        }
    }

    private void chooseImage() {
        final String[] items = new String[]{"拍照", "从相册选择"};
        AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
        listDialog.setItems(items, (dialog, which) -> {
            // Index 0 is the camera and 1 the gallery, matching the order of items.
            if (which == 0){
                takePhoto();
            }else if (which == 1){
                openGallery();
            }
        });
        listDialog.create().show();
    }

    private void takePhoto(){
        if (!FileUtils.isSDExist()) {
            shortToast("没有sd卡");
            return;
        }
        // Each shot gets a new time-stamped file; on API 24 and above it is wrapped in a
        // FileProvider content Uri for the camera app, while older versions pass a plain file Uri.
        File imagePath = new File(takePhotoPath());
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            localPhotoUri = FileProvider.getUriForFile(this, ApplicationUtil.getFileProvider(), imagePath);
        } else {
            localPhotoUri = Uri.fromFile(imagePath);
        }
        PhotoUtils.takePicture(this, localPhotoUri, REQUEST_CAMERA);
    }

    private void openGallery(){
        PhotoUtils.openPic(this, REQUEST_GALLERY);
    }

    private void uploadAvatarFile(String filePath) {
        // Both callbacks hide this dialog.
        showLoadingDialog();
        NetUtils.getInstance().updateAvatar(filePath, new Callback<AvatarData>() {
            @Override
            public void onResponse(@NonNull Call<AvatarData> call, @NonNull Response<AvatarData> response) {
                hideLoadingDialog();
                AvatarData avatarData = response.body();
                // The cache and the image view are updated only when the body carries an avatar
                // string; otherwise the dialog simply closes.
                if (avatarData != null && avatarData.getAvatarstr() != null) {
                    String strAvatar = avatarData.getAvatarstr();
                    LoginManager.getInstance().getUserData().setAvatarstr(strAvatar);
                    GlideUtils.loadImage(ProfileSettingActivity.this, strAvatar, mProifleAvatr);
                }
            }

            @Override
            public void onFailure(@NonNull Call<AvatarData> call, @NonNull Throwable t) {
                hideLoadingDialog();
                TextShowUtils.showNetException(t.getMessage());
            }

        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // grantResults follows the order of the requested array, so index 0 is CAMERA; the
            // picker still needs storage to be present.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //允许权限，选择图片。
                if (FileUtils.isSDExist()) {
                    chooseImage();
                }
            }
        }
    }

}
