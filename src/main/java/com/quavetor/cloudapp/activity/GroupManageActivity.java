/*
 * Shows the user's cloud phones grouped by group, and lets the user create, rename and delete
 * groups and move checked phones to another group. Group data arrives through CloudPhoneManager's
 * LoadPhoneCallback: onAllLoaded rebuilds one GroupListView per group inside mGroupView. Every
 * delete or move triggers another full load, while create and rename fetch the group list and
 * patch the views. Each GroupListView reports checks through onItemClicked, which recounts
 * selections to drive the move button. Its operate button reports through onOperateClicked, which
 * stores the group in mInfo for the rename and delete menu. The activity registers as callback in
 * onCreate and removes itself in onDestroy.
 */
package com.quavetor.cloudapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.quavetor.cloudapp.BaseActivity;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.common.ScreenUtil;
import com.quavetor.cloudapp.common.TextShowUtils;
import com.quavetor.cloudapp.dialog.AlertDialogManager;
import com.quavetor.cloudapp.manager.CloudPhoneManager;
import com.quavetor.cloudapp.model.GroupInfo;
import com.quavetor.cloudapp.model.GroupPhoneData;
import com.quavetor.cloudapp.model.GroupPhoneDetail;
import com.quavetor.cloudapp.model.MyGroupInfo;
import com.quavetor.cloudapp.net.ApiResponse;
import com.quavetor.cloudapp.net.NetUtils;
import com.quavetor.cloudapp.widget.GroupListView;
import com.quavetor.cloudapp.widget.StateLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupManageActivity extends BaseActivity implements CloudPhoneManager.LoadPhoneCallback,
        View.OnClickListener, GroupListView.GroupItemClicked {

    /**
     * Latest full group data from CloudPhoneManager, replaced on each onAllLoaded.
     */
    private GroupPhoneData mData;
    // 最外层，用于添加分组
    private LinearLayout mGroupView;
    /**
     * Kept in the same order as the child views added to mGroupView; selection counting, id
     * collection and rename lookups all iterate this list.
     */
    private ArrayList<GroupListView> mGroupListViews = new ArrayList<>();

    private TextView mCreateNew;
    private TextView mMoveGroup;

    /**
     * Group whose operate button was pressed last; groupId() and groupName() read it and return 0
     * and an empty name before any press.
     */
    private GroupInfo mInfo;
    private StateLayout mStateLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_manage);
        // The loading dialog shown here is closed by either onAllLoaded or onLoadFail.
        showLoadingDialog();
        mGroupView = findViewById(R.id.group_view);

        mCreateNew = findViewById(R.id.group_new);
        mMoveGroup = findViewById(R.id.group_move);
        // Move starts disabled because nothing is checked yet; only updateSelectedNum enables it.
        mMoveGroup.setEnabled(false);
        mCreateNew.setOnClickListener(this::onClick);
        mMoveGroup.setOnClickListener(this::onClick);
        // Set before any finish, which hands the caller the result set by then.
        setResult(RESULT_OK);
        CloudPhoneManager.getInstance().setCallback(this);
        if (mData == null) {
            CloudPhoneManager.getInstance().getMyPhoneAllGroup();
        } else {
            mData = CloudPhoneManager.getInstance().getData();
            addAllView();
        }
        mStateLayout = findViewById(R.id.stateLayout);
        // Retry from the error state shows the loader again and repeats the same full load;
        // onLoadFail is what puts the layout into its network state.
        mStateLayout.setOnRetryListener(() -> {
            showLoadingDialog();
            CloudPhoneManager.getInstance().getMyPhoneAllGroup();
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        setResult(RESULT_OK);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the setCallback call in onCreate.
        CloudPhoneManager.getInstance().removeCallback(this);
    }


    private void addAllView() {
        for (GroupPhoneData.GroupDetail detail : mData.getList()) {
            addDataToView(detail);
        }
    }

    /**
     * 给分组框架内添加 GroupListView 项
     */
    private void addDataToView(GroupPhoneData.GroupDetail detail) {
        // Each view gets the group's id, name and total plus its phone list, and this activity
        // receives its item and operate clicks.
        GroupInfo info = new GroupInfo(detail.getGroupId(), detail.getGroupName(), detail.getTotal());
        GroupListView listView = new GroupListView(this, info, detail.getList(), this);
        mGroupListViews.add(listView);
        mGroupView.addView(listView);
    }

    /**
     * 更新选中个数
     */
    private void updateSelectedNum() {
        // Checked items are summed over all groups, for example 2 in one group and 3 in another
        // give 5, shown as the group_move text followed by "(5)"; zero restores the plain label
        // and disables the button.
        int selectedNum = 0;
        for (GroupListView listView : mGroupListViews) {
            selectedNum += listView.getCheckedItemCount();
        }

        if (selectedNum > 0) {
            String moveText = getResources().getString(R.string.group_move) + "(" + selectedNum + ")";
            mMoveGroup.setEnabled(true);
            mMoveGroup.setText(moveText);
        } else {
            mMoveGroup.setEnabled(false);
            mMoveGroup.setText(R.string.group_move);
        }
    }

    /**
     * 把选中的云手机移动到其他分组
     */
    private void moveToNewGroup() {

        // Ids are joined with a trailing comma, for example 12 and 34 give "12,34,", and the last
        // character is cut to send "12,34"; this needs at least one checked id, and the move
        // button is enabled only while updateSelectedNum counts at least one checked item.
        String phoneIds = "";
        // 获取选中的云手机ID
        for (GroupListView listView : mGroupListViews) {
            long[] ids = listView.getCheckedItemIds();
            for (long id : ids) {
                phoneIds += id + ",";
            }
        }
        Intent intent = new Intent(this, SelecteGroupActivity.class);
        intent.putExtra("phoneIds", phoneIds.substring(0, phoneIds.length() - 1));
        // Request code 102 is matched in onActivityResult to reload the groups after a move.
        startActivityForResult(intent, 102);
    }

    private void showEditDialog(boolean isNew, String oldName) {
        AlertDialogManager.showEditDialog(this,
                isNew ? getString(R.string.group_new) : getString(R.string.group_rename),
                oldName,
                (dialog, groupName) -> {
                    // One callback serves both create and rename: on success it fetches the group
                    // list with getPhonetoGroups and passes it to addNewGroup with the same isNew
                    // flag; a failed list fetch is ignored.
                    Callback<ApiResponse> callback = new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                            NetUtils.getInstance().getPhonetoGroups(new Callback<MyGroupInfo>() {
                                @Override
                                public void onResponse(Call<MyGroupInfo> call, Response<MyGroupInfo> response) {
                                    MyGroupInfo info = response.body();
                                    if (info != null) {
                                        addNewGroup(info, isNew);
                                    }
                                }

                                @Override
                                public void onFailure(Call<MyGroupInfo> call, Throwable t) {

                                }
                            });
                            // The dialog closes once the create or rename call answers, before the
                            // list fetch does; on failure it stays open after the error message.
                            dialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            TextShowUtils.showNetException(t.getMessage());
                        }
                    };
                    // An empty name only shows a toast, sends nothing and leaves the dialog open;
                    // rename uses the id of the group from the last operate click.
                    if (groupName.isEmpty()) {
                        ToastUtils.showShort(R.string.empty_name);
                    } else if (isNew) {
                        NetUtils.getInstance().addPhoneGroup(groupName, callback);
                    } else {
                        NetUtils.getInstance().updatePhoneGroup(groupId(), groupName, callback);
                    }
                }, null);
    }

    /**
     * 删除分组的时候
     */
    private void showDeleteDialog() {
        AlertDialogManager.createAlertDialogBuilder(this)
                .setTitle(getString(R.string.group_delete))
                .setMessage("确定要删除当前分组吗")
                .setPositiveButton((dialog, which) -> {
                    // After deletion the whole list is reloaded, which ends in onAllLoaded
                    // rebuilding every view.
                    NetUtils.getInstance().deletePhoneGroup(groupId(), new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                            CloudPhoneManager.getInstance().getMyPhoneAllGroup();
                            dialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            TextShowUtils.showNetException(t.getMessage());
                        }
                    });
                }).show();
    }


    /**
     * 新建或重命名分组后刷新分组视图
     */
    final void addNewGroup(MyGroupInfo info, boolean isNew) {
        // On rename, the group with mInfo's id is found in the fresh list, and both mInfo and the
        // matching view's title are updated. On create, a view is appended only for group ids not
        // yet shown; for example, existing 1 and 2 with fetched 1, 2 and 7 add one view for 7,
        // with no phone list.
        if (!isNew) {
            GroupInfo groupInfo = null;
            for (GroupInfo group : info.getList()) {
                if (group.getGroupId() == groupId()) {
                    groupInfo = group;
                    break;
                }
            }

            for (GroupListView listView : mGroupListViews) {
                if (listView.getGroupId() == groupId()) {
                    mInfo.setGroupName(groupInfo.getGroupName());
                    listView.updateGroupName(TextShowUtils.groupName(groupInfo.getGroupName()));
                }
            }
        } else {
            for (GroupInfo group : info.getList()) {
                boolean alreadyExist = false;
                for (GroupListView listView : mGroupListViews) {
                    if (group.getGroupId() == listView.getGroupId()){
                        alreadyExist = true;
                        break;
                    }
                }
                if (alreadyExist) {
                    continue;
                }
                GroupListView listView = new GroupListView(this, group, null, this);
                mGroupListViews.add(listView);
                mGroupView.addView(listView);
            }
        }
    }

    //////////////////////////////菜单操作////////////////////////////////////

    private PopupWindow mPopupMenu = null;

    private void showOperateMenu(View anchor) {
        // The popup is inflated once and reused; its rename and delete items go through onClick,
        // which acts on mInfo.
        if (null == mPopupMenu) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_group_operate_menu, null);
            mPopupMenu = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            view.findViewById(R.id.menu_rename).setOnClickListener(this::onClick);
            view.findViewById(R.id.menu_delete).setOnClickListener(this::onClick);
        }
        // Offsets of -70dp horizontally and 8dp down place the menu left of the anchor and just
        // below it.
        mPopupMenu.showAsDropDown(anchor, ScreenUtil.dp2px(-70), ScreenUtil.dp2px(8));
    }


    ////////////////////////////回调接口//////////////////////////////
    @Override
    public void onAllLoaded(GroupPhoneData data) {
        mStateLayout.showContent();
        hideLoadingDialog();
        mData = data;
        // Both the list and the layout children are cleared before re-adding, so they stay in step
        // and removed groups disappear.
        mGroupListViews.clear();
        mGroupView.removeAllViews();
        addAllView();
    }

    @Override
    public void onLoadSuccess(List<GroupPhoneDetail> list) {

    }

    @Override
    public void onLoadFail(String error) {
        hideLoadingDialog();
        mStateLayout.showNetwork();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_new:
                showEditDialog(true, "");
                break;
            case R.id.group_move:
                moveToNewGroup();
                break;
            case R.id.menu_delete:
                showDeleteDialog();
                // Both menu actions act on mInfo set by the last onOperateClicked; the popup is
                // dismissed after the dialog is opened.
                mPopupMenu.dismiss();
                break;
            case R.id.menu_rename:
                showEditDialog(false, groupName());
                mPopupMenu.dismiss();
                break;
        }

    }

    @Override
    public void onGetNumComplete(int type, int num) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the group picker triggers the reload; clearing the view list makes
        // updateSelectedNum count zero and reset the move button until onAllLoaded rebuilds the
        // views.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            // 移动完成，需要重新刷新数据
            CloudPhoneManager.getInstance().getMyPhoneAllGroup();
            mGroupListViews.clear();
            updateSelectedNum();
        }
    }

    ////////////////////////////回调//////////////////////////////

    /**
     * item 点击
     */
    @Override
    public void onItemClicked() {
        updateSelectedNum();
    }


    /**
     * 操作点击回调
     */
    @Override
    public void onOperateClicked(View view, GroupInfo info) {
        // Storing the group here is what gives the later rename and delete their target.
        mInfo = info;
        showOperateMenu(view);
    }

    private String groupName() {
        return mInfo == null ? "" : mInfo.getGroupName();
    }

    private int groupId() {
        return mInfo == null ? 0 : mInfo.getGroupId();
    }



}
