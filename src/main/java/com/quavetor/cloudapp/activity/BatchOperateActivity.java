/*
 * Lets the user tick cloud phones across groups and run one batch action on them: restart, file
 * upload, reset to new, or factory reset. On creation it registers with CloudPhoneManager and
 * either builds one GroupListView per group from data the manager already holds or asks the
 * manager to load it, in which case onAllLoaded builds the views later. Each action button goes
 * through showOperateDialog, which refuses an empty selection and asks for confirmation.
 * phoneOperate then joins the checked ids into a comma-separated string and sends it to NetUtils
 * or to FileManagerActivity. The callback registration lasts from onCreate to onDestroy.
 */
package com.quavetor.cloudapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quavetor.cloudapp.BaseActivity;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.common.CommonData;
import com.quavetor.cloudapp.common.TextShowUtils;
import com.quavetor.cloudapp.dialog.CustomAlertDialog;
import com.quavetor.cloudapp.manager.CloudPhoneManager;
import com.quavetor.cloudapp.model.GroupInfo;
import com.quavetor.cloudapp.model.GroupPhoneData;
import com.quavetor.cloudapp.model.GroupPhoneDetail;
import com.quavetor.cloudapp.model.TaskModelData;
import com.quavetor.cloudapp.net.ApiResponse;
import com.quavetor.cloudapp.net.NetUtils;
import com.quavetor.cloudapp.widget.GroupListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Of the load callbacks only onAllLoaded does any work; the other callback methods are empty.
 */
public class BatchOperateActivity extends BaseActivity implements CloudPhoneManager.LoadPhoneCallback, View.OnClickListener {

    private GroupPhoneData mData;
    private LinearLayout mGroupView;
    /**
     * One view per group, in the same order as they are added to mGroupView; selection counts and
     * ids are read from these views, not from mData.
     */
    private ArrayList<GroupListView> mGroupListViews = new ArrayList<>();
    private LinearLayout mRestart;
    private LinearLayout mUpload;
    private LinearLayout mResetNew;
    private LinearLayout mFactoryReset;

    /**
     * Action codes passed from onClick through showOperateDialog to phoneOperate, whose switches
     * branch on them.
     */
    private static final int OPE_RESTART = 1;
    private static final int OPE_UPLOAD = 2;
    private static final int OPE_NEW = 3;
    private static final int OPE_FACTORY = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_operate);
        mGroupView = findViewById(R.id.group_view);
        mRestart = findViewById(R.id.operate_restart);
        mUpload = findViewById(R.id.operate_upload);
        mResetNew = findViewById(R.id.operate_new);
        mFactoryReset = findViewById(R.id.operate_factory_reset);
        mRestart.setOnClickListener(this);
        mUpload.setOnClickListener(this);
        mResetNew.setOnClickListener(this);
        mFactoryReset.setOnClickListener(this);

        // The callback is set before getData is read, so a load started here or already running
        // reports back to this activity through onAllLoaded.
        CloudPhoneManager.getInstance().setCallback(this);
        mData = CloudPhoneManager.getInstance().getData();
        // With no cached data nothing is drawn until onAllLoaded arrives.
        if (mData != null) {
            addAllView();
        } else
            CloudPhoneManager.getInstance().getMyPhoneAllGroup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the manager stops calling back into a destroyed activity.
        CloudPhoneManager.getInstance().removeCallback(this);
    }

    @Override
    public void onLoadSuccess(List<GroupPhoneDetail> list) {
    }

    @Override
    public void onAllLoaded(GroupPhoneData data) {
        mData = data;
        // Both the view list and the layout are cleared first; otherwise a second load would add
        // every group again and double the selection counts.
        mGroupListViews.clear();
        mGroupView.removeAllViews();
        addAllView();
    }

    @Override
    public void onGetNumComplete(int type, int num) {
    }

    private void addAllView() {
        for (GroupPhoneData.GroupDetail gd : mData.getList()) {
            addDataToView(gd);
        }
    }

    /**
     * Wraps one group in a GroupInfo (id, name, total) and builds its list view from the group's
     * phones; the view is tracked in mGroupListViews and shown in mGroupView.
     */
    private void addDataToView(GroupPhoneData.GroupDetail gd) {
        GroupInfo info = new GroupInfo(gd.getGroupId(), gd.getGroupName(), gd.getTotal());
        GroupListView groupListView = new GroupListView(this, info, gd.getList(), false, null);
        mGroupListViews.add(groupListView);
        mGroupView.addView(groupListView);
    }

    /**
     * Sums the checked items of every group view, e.g. 2 in one group and 3 in another gives 5.
     */
    private int getSelectedCount() {
        int count = 0;
        for (GroupListView listView : mGroupListViews)
            count += listView.getCheckedItemCount();
        return count;
    }

    /**
     * Joins the checked ids of all groups in view order with commas and then cuts the last comma,
     * e.g. ids 5 and 9 give "5,9," and then "5,9". At least one item must be checked;
     * showOperateDialog ensures this before phoneOperate can run.
     */
    private String getPhoneIds() {
        String ids = "";
        for (GroupListView listView : mGroupListViews)
            for (long id : listView.getCheckedItemIds())
                ids += id + ",";
        return ids.substring(0, ids.length() - 1);
    }


    /**
     * 显示操作提示对话框
     */
    private void showOperateDialog(int type) {
        // An empty selection stops here with a toast, which also keeps getPhoneIds from running
        // with no ids.
        if (getSelectedCount() == 0) {
            Toast.makeText(this, getString(R.string.operate_num), Toast.LENGTH_LONG).show();
            return;
        }
        String title = "";
        String content = "";
        // The title is the action label followed by the selected count; upload gets no message
        // text, so its content stays empty.
        switch (type) {
            case OPE_FACTORY:
                title = getString(R.string.menu_factory_reset) + getString(R.string.selected_num, getSelectedCount());
                content = getString(R.string.ope_factory_msg);
                break;
            case OPE_NEW:
                title = getString(R.string.menu_new) + getString(R.string.selected_num, getSelectedCount());
                content = getString(R.string.ope_new_msg);
                break;
            case OPE_RESTART:
                title = getString(R.string.menu_restart) + getString(R.string.tab_cloud_phone) + getString(R.string.selected_num, getSelectedCount());
                content = getString(R.string.ope_restart_msg);
                break;
            case OPE_UPLOAD:
                title = getString(R.string.menu_upload) + getString(R.string.selected_num, getSelectedCount());
                break;
            default:
                break;
        }

        final CustomAlertDialog mOperateDialog = new CustomAlertDialog.Builder(this).setTitle(title)
                .setMessage(content)
                .setNegativeButtonColor(R.color.color_cb_app)
                .setPositiveButton(null, (dialog, which) -> {
                    phoneOperate(type);
                    dialog.dismiss();
                })
                .create();
        mOperateDialog.show();
    }

    /**
     * 对手机执行操作
     */
    private void phoneOperate(int type) {
        // The id string is built here, at confirmation time, so it reflects the ticks at that
        // moment.
        String ids = getPhoneIds();
        switch (type) {
            case OPE_RESTART: {
                NetUtils.getInstance().cloudRestart(ids, new Callback<TaskModelData>() {
                    @Override
                    public void onResponse(Call<TaskModelData> call, Response<TaskModelData> response) {
                        Toast.makeText(BatchOperateActivity.this, getString(R.string.operate_wait), Toast.LENGTH_LONG).show();
                        // The task record returned for a restart is kept in CommonData under its
                        // own tag; reset-to-new stores nothing.
                        CommonData.getSingleton().saveTaskId(response.body(), "PHONE_RESTART");
                    }
                    @Override
                    public void onFailure(Call<TaskModelData> call, Throwable t) {
                        // A network failure only shows the exception message; the selection is
                        // left as it is.
                        TextShowUtils.showNetException(t.getMessage());
                    }
                });
                break;
            }
            case OPE_UPLOAD: {
                //批量上传文件
                Intent intent = new Intent(this, FileManagerActivity.class);
                // Upload makes no network call here; it hands the ids to FileManagerActivity under
                // the "phoneIds" key.
                intent.putExtra("phoneIds", ids);
                startActivity(intent);
                break;
            }
            case OPE_NEW: {
                NetUtils.getInstance().cloudNew(ids, new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        Toast.makeText(BatchOperateActivity.this, getString(R.string.operate_wait), Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        TextShowUtils.showNetException(t.getMessage());
                    }
                });
                break;
            }
            case OPE_FACTORY: {
                NetUtils.getInstance().cloudResetFactory(ids, new Callback<TaskModelData>() {
                    @Override
                    public void onResponse(Call<TaskModelData> call, Response<TaskModelData> response) {
                        Toast.makeText(BatchOperateActivity.this, getString(R.string.operate_wait), Toast.LENGTH_LONG).show();
                        CommonData.getSingleton().saveTaskId(response.body(), "PHONE_FACTORY ");
                    }
                    @Override
                    public void onFailure(Call<TaskModelData> call, Throwable t) {
                        TextShowUtils.showNetException(t.getMessage());
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Maps each of the four button ids to its action code; any other view is ignored.
        switch (v.getId()) {
            case R.id.operate_restart:
                showOperateDialog(OPE_RESTART);
                break;
            case R.id.operate_upload:
                showOperateDialog(OPE_UPLOAD);
                break;
            case R.id.operate_new:
                showOperateDialog(OPE_NEW);
                break;
            case R.id.operate_factory_reset:
                showOperateDialog(OPE_FACTORY);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadFail(String jsonString) {
    }

}
