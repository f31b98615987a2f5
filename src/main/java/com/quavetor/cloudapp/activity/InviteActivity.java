/*
 * Loads the invite code and link once, fills the friends list page by page, and opens a share
 * sheet built from the loaded invite info. mPage holds the last page that arrived and mHasMore
 * says whether that page came back full. The scroll loader reads mHasMore and asks for mPage + 1.
 * The loading dialog shown at start is hidden only by the info request, while list requests report
 * through the adapter's load state. Results from the Tencent side come back through
 * onActivityResult to the API object held by LoginManager.
 */
package com.quavetor.cloudapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavetor.cloudapp.BaseActivity;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.activity.view.ShareView;
import com.quavetor.cloudapp.adapter.InviteListAdapter;
import com.quavetor.cloudapp.common.TextShowUtils;
import com.quavetor.cloudapp.dialog.BottomDialog;
import com.quavetor.cloudapp.listener.ScrollPageLoader;
import com.quavetor.cloudapp.manager.login.LoginManager;
import com.quavetor.cloudapp.model.InviteInfoData;
import com.quavetor.cloudapp.model.InviteListData;
import com.quavetor.cloudapp.net.NetUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Invite friends: the user's invite code and link, sharing them, and the paged list of invited
 * friends (a page shorter than PAGE_SIZE is the last).
 */
public class InviteActivity extends BaseActivity {
    private static final int PAGE_SIZE = 10;

    private TextView mInviteCode;
    private TextView mInviteLink;
    private InviteListAdapter mAdapter;
    private InviteInfoData mInfo;
    private BottomDialog mShareDialog;
    /**
     * The last page that arrived; it moves only when a page really comes back.
     */
    private int mPage = 1;
    private boolean mHasMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        mInviteCode = findViewById(R.id.invite_code);
        mInviteLink = findViewById(R.id.invite_link);
        findViewById(R.id.invite_share).setOnClickListener(v -> share());

        RecyclerView list = findViewById(R.id.invite_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new InviteListAdapter(this);
        list.setAdapter(mAdapter);
        list.addOnScrollListener(new ScrollPageLoader() {
            @Override
            public boolean hasMoreData() {
                return mHasMore;
            }

            @Override
            public void onPageLoadEnabled() {
                mAdapter.setLoadState(1);
                // Marks the footer as loading, then asks for the page after the last loaded one. A
                // failed page leaves mPage as it was, so the next trigger asks for the same page
                // again.
                getInviteList(mPage + 1);
            }

            @Override
            public boolean isScrollBottom(boolean endScroll) {
                return false;
            }
        });

        showLoadingDialog();
        getInviteInfo();
        // Both requests run at the same time, and only getInviteInfo hides the dialog.
        getInviteList(1);
    }

    private void getInviteInfo() {
        NetUtils.getInstance().getMyInviteInfo(new Callback<InviteInfoData>() {
            @Override
            public void onResponse(Call<InviteInfoData> call, Response<InviteInfoData> response) {
                hideLoadingDialog();
                // Kept for share(). A null body leaves mInfo null, so a later share tap fetches
                // the info again.
                mInfo = response.body();
                if (mInfo != null) {
                    mInviteCode.setText(mInfo.getInviteCode());
                    mInviteLink.setText(mInfo.getShareUrl());
                }
            }

            @Override
            public void onFailure(Call<InviteInfoData> call, Throwable t) {
                hideLoadingDialog();
                TextShowUtils.showNetException(t.getMessage());
            }
        });
    }

    private void getInviteList(int page) {
        NetUtils.getInstance().getMyInviteList(page, PAGE_SIZE, new Callback<InviteListData>() {
            @Override
            public void onResponse(Call<InviteListData> call, Response<InviteListData> response) {
                InviteListData data = response.body();
                // Reset first, so a null body or a null list stops paging.
                mHasMore = false;
                if (data != null && data.getList() != null) {
                    mPage = page;
                    // A full page means more may follow. With PAGE_SIZE 10, a page of 10 rows
                    // gives state 2 and paging goes on; a page of 4 gives state 3 and paging
                    // stops. A total that is a multiple of 10 costs one extra request, which comes
                    // back short or empty.
                    mHasMore = data.getList().size() == PAGE_SIZE;
                    mAdapter.setData(data.getList());
                }
                mAdapter.setLoadState(mHasMore ? 2 : 3);
            }

            @Override
            public void onFailure(Call<InviteListData> call, Throwable t) {
                // mHasMore keeps its earlier value here, so scrolling can ask for the same page
                // once more.
                mAdapter.setLoadState(2);
                TextShowUtils.showNetException(t.getMessage());
            }
        });
    }

    private void share() {
        // Without info, a tap only reloads it behind the dialog, and the user must tap again to
        // share.
        if (mInfo == null) {
            showLoadingDialog();
            getInviteInfo();
            return;
        }
        // Built once with the mInfo of that moment and reused on every later tap.
        if (mShareDialog == null) {
            LoginManager loginManager = LoginManager.getInstance();
            mShareDialog = new BottomDialog(this, R.style.ShareDialog);
            ShareView shareView = new ShareView(this, loginManager.getWxApi(), loginManager.getTencentApi(), mInfo);
            shareView.setListener(() -> mShareDialog.dismiss());
            mShareDialog.setContentView(shareView.shareView());
        }
        mShareDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LoginManager.getInstance().getTencentApi().onActivityResult(requestCode, resultCode, data);
    }
}
