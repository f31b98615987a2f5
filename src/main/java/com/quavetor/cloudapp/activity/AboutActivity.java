/*
 * Shows the about screen: the version name, four setting items that each open WebViewActivity with
 * a different WEB_VIEW_NAME code, a server-fetched list of QQ numbers and a QR image that can be
 * saved to the album. The loading dialog opened in onCreate is closed by either callback of
 * getConfigQQ.
 */
package com.quavetor.cloudapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetor.cloudapp.BaseActivity;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.adapter.QQNumAdapter;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.common.ImageUtils;
import com.quavetor.cloudapp.h5.WebViewActivity;
import com.quavetor.cloudapp.model.QQConfigData;
import com.quavetor.cloudapp.net.NetUtils;
import com.quavetor.cloudapp.widget.SettingListItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutActivity extends BaseActivity {

    private TextView mVersion;
    private SettingListItem mUser;
    private SettingListItem mPrivacy;
    private SettingListItem mDisclaimer;
    private SettingListItem mFeedback;

    private RecyclerView mRecyclerView;

    private ImageView ivQR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // The dialog stays up until getConfigQQ's response or failure arrives; both callbacks hide
        // it.
        showLoadingDialog();
        //版本号
        mVersion = findViewById(R.id.tv_version);
        mVersion.setText("V"+ AppUtil.getVersionName());
        //用户服务协议
        mUser = findViewById(R.id.sli_user_agreement);
        mUser.setClickListener(v -> {
            Intent intent = new Intent(AboutActivity.this, WebViewActivity.class);
            // The items pass 1, 2, 3 and 5 for the user agreement, privacy policy, disclaimer and
            // feedback; no item here passes 4.
            intent.putExtra("WEB_VIEW_NAME",1);
            startActivity(intent);
        });
        //隐私政策
        mPrivacy = findViewById(R.id.sli_privacy_policy);
        mPrivacy.setClickListener(v -> {
            Intent intent = new Intent(AboutActivity.this, WebViewActivity.class);
            intent.putExtra("WEB_VIEW_NAME",2);
            startActivity(intent);
        });
        //免责声明
        mDisclaimer = findViewById(R.id.sli_disclaimer);
        mDisclaimer.setClickListener(v -> {
            Intent intent = new Intent(AboutActivity.this, WebViewActivity.class);
            intent.putExtra("WEB_VIEW_NAME",3);
            startActivity(intent);
        });
        //意见反馈
        mFeedback = findViewById(R.id.sli_feedback);
        mFeedback.setClickListener(v -> {
            Intent intent = new Intent(AboutActivity.this, WebViewActivity.class);
            intent.putExtra("WEB_VIEW_NAME",5);
            startActivity(intent);
        });

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        getConfigQQ();

        ivQR = findViewById(R.id.iv_qr);
        // Saving runs on a new thread so the UI thread is not blocked. The file name is "IMG_"
        // followed by the current time in milliseconds. Returning false leaves the long press
        // unconsumed.
        ivQR.setOnLongClickListener(v -> {
            new Thread(()->{
                ImageUtils.saveImageAlbum(this,ivQR,"IMG_"+System.currentTimeMillis());
            }).start();

            return false;
        });

    }

    private void getConfigQQ(){
        NetUtils.getInstance().getConfigQQ(new Callback<QQConfigData>() {
            @Override
            public void onResponse(Call<QQConfigData> call, Response<QQConfigData> response) {
                hideLoadingDialog();
                QQConfigData configData = response.body();
                // A null body, such as from a non-2xx reply, leaves the list without an adapter,
                // so it stays empty.
                if (configData != null){
                    // A new adapter is built from the response's list on every successful call,
                    // using the item_qq row layout.
                    QQNumAdapter adapter = new QQNumAdapter(AboutActivity.this,R.layout.item_qq,configData.getList());
                    mRecyclerView.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<QQConfigData> call, Throwable t) {
                hideLoadingDialog();
            }
        });
    }
}
