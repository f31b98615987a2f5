/*
 * Shows the user's cloud phones as a list or a two-column grid, filtered by a time spinner (all,
 * recent, expired) and a group spinner, and acts on one phone through a bottom menu.
 * CloudPhoneManager does the loading and answers through the LoadPhoneCallback methods, which fill
 * the spinners, counts and adapters; SocketApi pushes device status changes that update both
 * adapters. Adapter clicks set mCurrentPhone before any menu action or entry, so every action
 * works on the last phone tapped. Entering a phone first checks for a restart or factory-reset
 * task saved by the menu, and only then starts EmulatorActivity.
 */
package com.quavetor.cloudapp.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.activity.BatchOperateActivity;
import com.quavetor.cloudapp.activity.CloudPhoneSettingActivity;
import com.quavetor.cloudapp.activity.FileManagerActivity;
import com.quavetor.cloudapp.activity.GroupManageActivity;
import com.quavetor.cloudapp.activity.MainActivity;
import com.quavetor.cloudapp.activity.view.PayDetailView;
import com.quavetor.cloudapp.adapter.CloudManageAdapter;
import com.quavetor.cloudapp.adapter.GroupPhoneListAdapter;
import com.quavetor.cloudapp.adapter.ManagerMenuAdapter;
import com.quavetor.cloudapp.adapter.SpinnerGroupAdapter;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.common.CommonData;
import com.quavetor.cloudapp.common.Const;
import com.quavetor.cloudapp.common.NetworkUtils;
import com.quavetor.cloudapp.common.ScreenUtil;
import com.quavetor.cloudapp.common.TextShowUtils;
import com.quavetor.cloudapp.common.ToastUtils;
import com.quavetor.cloudapp.dialog.AlertDialogManager;
import com.quavetor.cloudapp.dialog.BottomDialog;
import com.quavetor.cloudapp.dialog.CustomAlertDialog;
import com.quavetor.cloudapp.emulator.EmulatorActivity;
import com.quavetor.cloudapp.manager.CloudPhoneManager;
import com.quavetor.cloudapp.model.DeviceInfoData;
import com.quavetor.cloudapp.model.GroupInfo;
import com.quavetor.cloudapp.model.GroupPhoneData;
import com.quavetor.cloudapp.model.GroupPhoneDetail;
import com.quavetor.cloudapp.model.RenewMealsData;
import com.quavetor.cloudapp.model.TaskModelData;
import com.quavetor.cloudapp.model.TaskStatusData;
import com.quavetor.cloudapp.model.UpgradeMealsData;
import com.quavetor.cloudapp.net.ApiResponse;
import com.quavetor.cloudapp.net.NetUtils;
import com.quavetor.cloudapp.socket.SocketApi;
import com.quavetor.cloudapp.widget.CustomSpinner;
import com.quavetor.cloudapp.widget.StateLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Gets its data from CloudPhoneManager callbacks and device status from SocketApi, and is itself
 * the click listener for the refresh button, the mode menu and the empty-state background.
 */
public class CloudAppFragment extends BaseFragment implements View.OnClickListener, CloudPhoneManager.LoadPhoneCallback, SocketApi.ReceiveDeviceStatusListener {

    /**
     * Shared instance handed out by getInstance until deleteInstance clears it.
     */
    private static CloudAppFragment sFragment;
    private ImageView mBtnBuy, mMenu, mRefresh, mDefaultBg;
    private StateLayout mStateLayout;
    private ListView mList;
    private RecyclerView mGrid;
    private GroupPhoneListAdapter mListAdapter;
    private CloudManageAdapter mGridAdapter;
    /**
     * Always holds three slots after initAllGroupInfo: index 0 all phones, 1 recent, 2 expired;
     * updateTimeAdapter overwrites slots in place and never adds.
     */
    private List<GroupInfo> mTimeInfo = new ArrayList<>();
    private SpinnerGroupAdapter mTimeAdapter, mGroupAdapter;
    private CustomSpinner mTimeSpinner, mGroupSpinner;
    private List<GroupInfo> mGroupInfo = new ArrayList<>();
    private GroupInfo mCurrentGroup;
    /**
     * True while the ListView is visible and the grid hidden (see onClick and onLoadSuccess);
     * onLoadSuccess resets it from the stored menu choice.
     */
    private boolean mIsInGroup, mIsGrid = true;
    private PopupWindow mPopupMenu = null;
    private CloudPhoneManager mPhoneManager;
    /**
     * Set by either adapter's click listener just before showManagerMenu or enterCloudApp; the
     * menu actions and network callbacks read it when they run, not when the dialog was built.
     */
    private GroupPhoneDetail mCurrentPhone;
    /**
     * Last group list from onAllLoaded; updateGroupAdapter reads it, so that method must not run
     * before the first onAllLoaded.
     */
    private GroupPhoneData mData;
    private BottomDialog mDialog, mRenewDialog, mUpgradeDialog;
    private TextView mManagerPhone;
    /**
     * Bound to the main looper so posted work touches views on the UI thread; onDestroy drops
     * everything still queued on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    //manager menu
    private static final int MENU_RESTART = 0,
            MENU_FACTORY = 1,
            MENU_RENEW = 2,
            MENU_UPGRADE = 3,
            MENU_EDIT = 4,
            MENU_UPLOAD = 5,
            MENU_ENTER = 6,
            MENU_SETTING = 7;
    /**
     * Position in the time spinner (0 all, 1 recent, 2 expired), passed as the type to every
     * getPhoneWithGroup call.
     */
    private int mCurType;
    /**
     * Confirmation dialog shared by restart and factory reset; non-null only while one of them is
     * open.
     */
    private CustomAlertDialog mCustomDialog;
    DecimalFormat mDecFormat = new DecimalFormat("0.00");
    /**
     * After showRenewDialog or showUpgradeDialog at most one of these two is non-null, and each
     * goes back to null when its dialog is dismissed; the public getters let other code find the
     * pay view now in use.
     */
    private PayDetailView mRenewView, mUpgradeView;

    /**
     * Creates the instance lazily on first call and returns the same one on every later call until
     * deleteInstance.
     */
    public static CloudAppFragment getInstance() {
        if (sFragment == null) {
            sFragment = new CloudAppFragment();
        }
        return sFragment;
    }

    public static void deleteInstance() {
        if (sFragment != null) {
            // One never shown gets no onDestroy, so it leaves the phone manager here.
            CloudPhoneManager.getInstance().removeCallback(sFragment);
            sFragment = null;
        }
    }

    public PayDetailView getmRenewView() {
        return mRenewView;
    }

    public PayDetailView getmUpgradeView() {
        return mUpgradeView;
    }

    /**
     * Registers with the phone manager at construction, before any view exists; onDestroy or
     * deleteInstance removes the registration.
     */
    public CloudAppFragment() {
        mPhoneManager = CloudPhoneManager.getInstance();
        mPhoneManager.setCallback(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hidden again by onLoadSuccess or onLoadFail.
        showLoadingDialog();
        //连接socket
        SocketApi.getInstance().connect();
        // From here on, device status pushes arrive in receiveDeviceStatus.
        SocketApi.getInstance().setListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // 支付后首页刷新当前组
            boolean phonePaid = AppUtil.getMyTinyDB(null).getBoolean("bPayPhone");
            if (phonePaid) {
                refreshCloudApp();
                // Clearing the flag right after the refresh makes each payment trigger one
                // refresh, not one on every later show.
                AppUtil.getMyTinyDB(null).putBoolean("bPayPhone", false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cloud_app, container, false);
        mListAdapter = new GroupPhoneListAdapter(getActivity(), new GroupPhoneListAdapter.OnItemClickListener() {
            @Override
            public void onManageClick(int position, GroupPhoneDetail item) {
                mCurrentPhone = item;
                showManagerMenu();

            }

            @Override
            public void onEnterClick(int position, GroupPhoneDetail item) {
                mCurrentPhone = item;
                enterCloudApp();
            }
        });
        mGridAdapter = new CloudManageAdapter(getActivity());
        // A tap on a TextView inside a grid cell opens the manager menu; a tap on any other view
        // enters the phone.
        mGridAdapter.setListener((v, item) -> {
            mCurrentPhone = (GroupPhoneDetail) item;
            if (v instanceof TextView) {
                showManagerMenu();
            } else {
                enterCloudApp();
            }
        });
        mDefaultBg = view.findViewById(R.id.default_bg);
        mDefaultBg.setOnClickListener(this);
        mMenu = view.findViewById(R.id.cloud_menu);
        mMenu.setOnClickListener(this);
        mRefresh = view.findViewById(R.id.refresh_cloud_app);
        mRefresh.setOnClickListener(this);
        mList = view.findViewById(R.id.list_phone);
        mList.setAdapter(mListAdapter);
        mGrid = view.findViewById(R.id.grid_phone);
        mGrid.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mGrid.setAdapter(mGridAdapter);
        // Must run before the time adapter below is built, so the adapter starts with the three
        // seeded entries.
        initAllGroupInfo();
        mStateLayout = view.findViewById(R.id.stateLayout);
        mStateLayout.setOnRetryListener(() -> CloudAppFragment.this.refreshCloudApp());
        //timeAdapter
        mTimeAdapter = new SpinnerGroupAdapter(getActivity(), mTimeInfo, true);
        mTimeSpinner = view.findViewById(R.id.select_new_spinner);
        mTimeSpinner.setAdapter(mTimeAdapter);
        // Changing the time filter keeps the current group and reloads only when a group is
        // selected; with no group yet, only mCurType changes.
        mTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                mIsInGroup = false;
                mCurType = position;
                if (mCurrentGroup != null) {
                    mPhoneManager.getPhoneWithGroup(position, mCurrentGroup.getGroupId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        //group adapter

        mGroupAdapter = new SpinnerGroupAdapter(getActivity(), null, false);
        mGroupSpinner = view.findViewById(R.id.select_group_spinner);
        mGroupSpinner.setAdapter(mGroupAdapter);
        // Picking a group refreshes its counts first, then loads its phones with the time filter
        // already chosen.
        mGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                GroupInfo info = (GroupInfo) mGroupAdapter.getItem(position);
                mIsInGroup = true;
                mCurrentGroup = info;
                if (mCurrentGroup != null) {
                    mPhoneManager.initPhoneNum(mCurrentGroup.getGroupId());
                    mPhoneManager.getPhoneWithGroup(mCurType, info.getGroupId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        if (getActivity() != null) {
            // Registered on the activity here and unregistered in onDestroy.
            getActivity().registerReceiver(mReceiver, makeFilter());
        }
        return view;
    }

    /**
     * Each time the screen resumes, the counts for the current group (0 when none) are refreshed
     * and the group list is re-requested; onAllLoaded handles the answer.
     */
    @Override
    public void onResume() {
        super.onResume();
        mPhoneManager.initPhoneNum(mCurrentGroup == null ? 0 : mCurrentGroup.getGroupId());
        mPhoneManager.getMyPhoneAllGroup();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mReceiver);
        // Drops the delayed gotoEmulator posted by enterCloudApp, so it cannot start after the
        // fragment is gone.
        handler.removeCallbacksAndMessages(null);
        if (mPhoneManager != null) {
            mPhoneManager.removeCallback(this);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Visible only when the loaded list is empty (see onLoadSuccess); it switches
            // MainActivity to its item 1.
            case R.id.default_bg:
                ((MainActivity) getActivity()).setItemSelected(1);
                break;
            case R.id.cloud_menu:
                showModeMenu();
                break;
            case R.id.menu_group:
                // Result code 1002 is matched in onActivityResult, which refreshes on RESULT_OK.
                startActivityForResult(new Intent(getActivity(), GroupManageActivity.class), 1002);
                mPopupMenu.dismiss();
                break;
            // v is the menu_list row itself, so the icon and label are found inside it; the branch
            // flips the visible view and stores the new choice, 0 for list and 1 for grid, which
            // onLoadSuccess reads back.
            case R.id.menu_list:
                ImageView imageView = v.findViewById(R.id.menu_list_img);
                TextView tv = v.findViewById(R.id.menu_list_tv);
                if (!mIsGrid) {
                    imageView.setImageResource(R.drawable.icon_menu_browse);
                    tv.setText(R.string.menu_group_text);
                    mList.setVisibility(View.VISIBLE);
                    mGrid.setVisibility(View.GONE);
                    setMenuSelect(0);
                } else {
                    imageView.setImageResource(R.drawable.icon_menu_list);
                    tv.setText(R.string.menu_list_text);
                    mGrid.setVisibility(View.VISIBLE);
                    mList.setVisibility(View.GONE);
                    setMenuSelect(1);
                }
                // Flipped after the branch, so mIsGrid ends true exactly when the list was just
                // made visible.
                mIsGrid = !mIsGrid;
                mPopupMenu.dismiss();
                break;
            case R.id.menu_batch:
                startActivity(new Intent(getActivity(), BatchOperateActivity.class));
                mPopupMenu.dismiss();
                break;
            case R.id.refresh_cloud_app:
                refreshCloudApp();
                break;
        }
    }

    private void setMenuTwoLevelSelect(int index) {
        AppUtil.getMyTinyDB(null).putInt("cloud_main_menu_two_level", index);
    }

    private int getMenuTwoLevelSelected() {
        return AppUtil.getMyTinyDB(null).getInt("cloud_main_menu_two_level");
    }

    /**
     * Persists the list/grid choice in TinyDB so it survives restarts; 0 means list, 1 means grid.
     */
    private void setMenuSelect(int index) {
        AppUtil.getMyTinyDB(null).putInt("cloud_main_menu", index);

    }

    /**
     * Falls back to 1 when nothing is stored, so a first launch shows the grid.
     */
    private int getMenuSelected() {
        if (!AppUtil.getMyTinyDB(null)
                .isKeyExists("cloud_main_menu")) {
            return 1;
        }
        return AppUtil.getMyTinyDB(null).getInt("cloud_main_menu");
    }

    /**
     * On a payment success broadcast, closes any open renew or upgrade dialog; their dismiss
     * listeners then clear mRenewView or mUpgradeView.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {

                case "ACTION_PAY_SUCCESS":
                    if (mRenewDialog != null && mRenewDialog.isShowing()) {
                        mRenewDialog.dismiss();
                    }
                    if (mUpgradeDialog != null && mUpgradeDialog.isShowing()) {
                        mUpgradeDialog.dismiss();
                    }
                    break;
            }
        }
    };

    private IntentFilter makeFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_PAY_SUCCESS");
        return filter;

    }

    /**
     * Shows the loading dialog and reloads counts and phones for the current group and time
     * filter, using group id 0 when none is selected; the retry button, refresh icon, empty group
     * list, note edit and group management all come through here.
     */
    final void refreshCloudApp() {
        showLoadingDialog();
        int groupId = mCurrentGroup == null ? 0 : mCurrentGroup.getGroupId();
        mPhoneManager.initPhoneNum(groupId);
        mPhoneManager.getPhoneWithGroup(mCurType, groupId);
    }


    /**
     * Opens the drop-down with list/grid, group management and batch entries; their clicks come
     * back to onClick.
     */
    private void showModeMenu() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.view_phone_mode_menu, null);
        if (mPopupMenu == null) {
            // The popup and its click listeners are created only on the first call; later calls
            // reuse the same window. Passing true makes it focusable.
            mPopupMenu = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            contentView.findViewById(R.id.menu_list).setOnClickListener(this);
            contentView.findViewById(R.id.menu_group).setOnClickListener(this);
            contentView.findViewById(R.id.menu_batch).setOnClickListener(this);
        }
        ImageView imageView = contentView.findViewById(R.id.menu_list_img);
        TextView tv = contentView.findViewById(R.id.menu_list_tv);
        if (mIsGrid) {
            imageView.setImageResource(R.drawable.icon_menu_browse);
            tv.setText(R.string.menu_group_text);
        } else {
            imageView.setImageResource(R.drawable.icon_menu_list);
            tv.setText(R.string.menu_list_text);
        }
        // Places the menu under the menu icon, shifted 100dp left and 8dp down.
        mPopupMenu.showAsDropDown(mMenu, ScreenUtil.dp2px(-100f), ScreenUtil.dp2px(8f));
    }

    /**
     * The bottom dialog is built once and reused; its 4-column grid gets 25dp padding top and
     * bottom, and a tapped position is passed to menuClick as one of the MENU_ constants.
     */
    private void showManagerMenu() {
        if (mDialog == null) {
            Context context = getContext();
            int dps = ScreenUtil.dp2px(25f);
            // view
            ManagerMenuAdapter adapter = new ManagerMenuAdapter(context);
            GridView gridView = new GridView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            gridView.setPadding(0, dps, 0, dps);
            gridView.setLayoutParams(layoutParams);
            gridView.setAdapter(adapter);
            gridView.setNumColumns(4);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.d("CloudAppFragment", "menu clicked" + position);

                    // With no network the dialog stays open and nothing runs; otherwise the action
                    // runs first and the dialog closes after it.
                    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                        ToastUtils.toastForShort(getActivity(), getString(R.string.please_check_internet));
                        return;
                    }
                    menuClick(position);
                    mDialog.dismiss();
                }
            });
            //dialog
            BottomDialog.Builder builder = new BottomDialog.Builder(context);
            builder.setContentView(gridView);
            mDialog = builder.create();
        }
        mDialog.show();
    }

    /**
     * Acts on mCurrentPhone: the two confirm dialogs and the note edit call the server, renew and
     * upgrade open pay dialogs when the phone's flags allow, and the rest start activities with
     * the phone's ids.
     */
    private void menuClick(int position) {
        // 0 重启
        // 1 恢复出厂
        // 2 续费
        // 3 升级
        // 4 修改备注
        // 5 文件管理
        // 6 进入云手机
        // 7 云手机设置

        switch (position) {
            case MENU_ENTER:
                enterCloudApp();
                break;
            case MENU_RESTART:
                String title = getString(R.string.menu_restart) + getString(R.string.tab_cloud_phone);
                String message = getString(R.string.ope_restart_msg);
                // Restart and factory reset share one dialog field; it is cleared when the dialog
                // closes, so each builds its own positive action.
                if (mCustomDialog == null) {
                    CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getContext());
                    builder.setTitle(title)
                            .setMessage(message)
                            .setPositiveButton(null, (dialog, which) -> {
                                // Sends the restart for the phone id as a string and closes the
                                // dialog without waiting for the answer.
                                NetUtils.getInstance().cloudRestart(String.valueOf(mCurrentPhone.getPhoneId()), new Callback<TaskModelData>() {
                                    @Override
                                    public void onResponse(Call<TaskModelData> call, Response<TaskModelData> response) {
                                        com.blankj.utilcode.util.ToastUtils.showLong(CloudAppFragment.this.getString(R.string.operate_wait));
                                        TaskModelData data = response.body();
                                        // Stores the returned task under the key PHONE_RESTART;
                                        // enterCloudApp looks it up by the same key and the
                                        // phone's cloud id.
                                        CommonData.getSingleton().saveTaskId(data, "PHONE_RESTART");
                                    }

                                    @Override
                                    public void onFailure(Call<TaskModelData> call, Throwable t) {
                                        TextShowUtils.showNetException(t.getMessage());
                                    }
                                });
                                dialog.dismiss();
                                mCustomDialog = null;
                            });
                    mCustomDialog = builder.create();
                    mCustomDialog.setOnDismissListener(d -> mCustomDialog = null);
                    //修正按钮字体颜色
                    mCustomDialog.setNegativeColor(ColorUtils.getColor(R.color.color_vip_primary));
                } else {
                    mCustomDialog.setTitle(title);
                    mCustomDialog.setMessage(message);
                }
                mCustomDialog.show();
                break;
            case MENU_FACTORY:
                String resetTitle = getString(R.string.menu_factory_reset);
                String resetMessage = getString(R.string.ope_factory_msg);
                if (mCustomDialog == null) {
                    CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getContext());
                    builder.setTitle(resetTitle)
                            .setMessage(resetMessage)
                            .setPositiveButton(null, (dialog, which) -> {
                                NetUtils.getInstance().cloudResetFactory(String.valueOf(mCurrentPhone.getPhoneId()), new Callback<TaskModelData>() {
                                    @Override
                                    public void onResponse(Call<TaskModelData> call, Response<TaskModelData> response) {
                                        com.blankj.utilcode.util.ToastUtils.showLong(CloudAppFragment.this.getString(R.string.operate_restore_wait));
                                        TaskModelData data = response.body();
                                        // The key here ends with a space, and enterCloudApp uses
                                        // the same spelled key in every lookup and update; all of
                                        // them must stay character-for-character identical or
                                        // saved reset tasks are never found.
                                        CommonData.getSingleton().saveTaskId(data, "PHONE_FACTORY ");
                                    }

                                    @Override
                                    public void onFailure(Call<TaskModelData> call, Throwable t) {
                                        TextShowUtils.showNetException(t.getMessage());
                                    }
                                });
                                dialog.dismiss();
                                mCustomDialog = null;
                            });
                    mCustomDialog = builder.create();
                    mCustomDialog.setOnDismissListener(d -> mCustomDialog = null);
                    mCustomDialog.setNegativeColor(ColorUtils.getColor(R.color.color_vip_primary));
                } else {
                    mCustomDialog.setTitle(resetTitle);
                    mCustomDialog.setMessage(resetMessage);
                }
                mCustomDialog.show();
                break;
            case MENU_RENEW:
                // Only a phone whose renew flag is exactly 1 opens the pay dialog; any other value
                // shows the not-supported toast.
                if (mCurrentPhone.getIsCanrenew() == 1) {
                    showRenewDialog(mCurrentPhone, "main");
                } else {
                    com.blankj.utilcode.util.ToastUtils.showShort(getString(R.string.notsupportrenew));
                }
                break;
            case MENU_UPGRADE:
                if (mCurrentPhone.getIsCanupgrade() == 1) {
                    showUpgradeDialog(mCurrentPhone, "main");
                } else {
                    // Level id 3 gets the highest-configuration message; any other level without
                    // the upgrade flag gets the generic not-supported one.
                    if (3 == mCurrentPhone.getLevelId()) {
                        Toast.makeText(getActivity(), getString(R.string.phone_highest_configuration), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.notsupportupgrade), Toast.LENGTH_LONG).show();
                    }

                }
                break;
            case MENU_EDIT:
                String editTitle = getString(R.string.menu_edit_note);
                // Prefills the edit dialog with the current name; the entered text is sent as the
                // new name for the phone id.
                AlertDialogManager.showDefaultEditDialog(getContext(), editTitle, mCurrentPhone.getName(), (dialog, s) -> {
                    NetUtils.getInstance().setPhoneName(mCurrentPhone.getPhoneId(), s, new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                            // The dialog closes and the list reloads on any HTTP response; on a
                            // network failure it stays open with the entered text.
                            dialog.dismiss();
                            Toast.makeText(getActivity(), getString(R.string.success) + getString(R.string.menu_edit_note), Toast.LENGTH_LONG).show();
                            refreshCloudApp();
                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            TextShowUtils.showNetException(t.getMessage());
                        }
                    });
                }, null);
                break;
            case MENU_UPLOAD:
                Intent uploadIntent = new Intent(getActivity(), FileManagerActivity.class);
                uploadIntent.putExtra("phoneId", mCurrentPhone.getPhoneId());
                startActivity(uploadIntent);
                break;
            case MENU_SETTING:
                Intent settingIntent = new Intent(getActivity(), CloudPhoneSettingActivity.class);
                settingIntent.putExtra("phoneId", mCurrentPhone.getPhoneId());
                settingIntent.putExtra("cloudId", mCurrentPhone.getCloudId());
                startActivity(settingIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Before opening the emulator, checks whether a restart or reset task saved by menuClick is
     * still pending for this phone's cloud id, and asks the server for its status.
     */
    private void enterCloudApp() {
        // Returns at once whenever isFastClick(1200) reports true.
        if (isFastClick(1200)) return;

        int finalType = -1;
        String taskId = "";
        taskId = CommonData.getSingleton().getTaskId("PHONE_RESTART", mCurrentPhone.getCloudId());
        if (taskId != null)
            finalType = 0;
        // A reset task overrides a restart task: with both saved, finalType ends as 1 and taskId
        // becomes the reset id.
        String resetTaskId = CommonData.getSingleton().getTaskId("PHONE_FACTORY ", mCurrentPhone.getCloudId());
        if (resetTaskId != null) {
            finalType = 1;
            taskId = resetTaskId;
        }
        // No saved task for either key means the phone can be entered directly.
        if (finalType == -1) {
            gotoEmulator();
            return;
        }
        Log.d(TAG, "enterCloudApp: " + finalType);
        // Copied into a variable assigned once because finalType is reassigned above and the
        // callbacks below can only capture an effectively final local.
        int taskType = finalType;
        NetUtils.getInstance().getTaskStatus(taskId, new Callback<TaskStatusData>() {
            @Override
            public void onResponse(Call<TaskStatusData> call, Response<TaskStatusData> response) {
                TaskStatusData data = response.body();
                if (data != null) {
                    // Task status 0 shows the in-progress message, 1 checks the device itself, and
                    // any other value updates the saved entry and shows the failure message.
                    if (data.getStatus() == 0) {
                        String content = taskType == 0 ? "重启正在执行中，请耐心等待。" : "恢复正在执行中，请耐心等待。";
                        Log.d(TAG, "enterCloudApp:onResponse: " + taskType);
                        com.blankj.utilcode.util.ToastUtils.showLong(content);
                    } else if (data.getStatus() == 1) {
                        NetUtils.getInstance().getDeviceInfo(mCurrentPhone.getPhoneId(), new Callback<DeviceInfoData>() {
                            @Override
                            public void onResponse(Call<DeviceInfoData> call, Response<DeviceInfoData> response) {
                                DeviceInfoData data = response.body();
                                if (data != null) {
                                    // Only device status 3 updates the saved task entry and opens
                                    // the emulator after the wait; any other status repeats the
                                    // in-progress message.
                                    if (data.getStatus() == 3) {
                                        if (taskType == 0) {
                                            CommonData.getSingleton().updateTaskId("PHONE_RESTART", mCurrentPhone.getCloudId());
                                        } else {
                                            CommonData.getSingleton().updateTaskId("PHONE_FACTORY ", mCurrentPhone.getCloudId());
                                        }
                                        // The emulator screen starts after a wait posted to
                                        // the handler, so the main thread stays free meanwhile.
                                        handler.postDelayed(() -> gotoEmulator(), 3000L);
                                    } else {
                                        String content = taskType == 0 ? "重启正在执行中，请耐心等待。" : "恢复正在执行中，请耐心等待。";
                                        com.blankj.utilcode.util.ToastUtils.showLong(content);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<DeviceInfoData> call, Throwable t) {
                                com.blankj.utilcode.util.ToastUtils.showLong(t.getLocalizedMessage());
                            }
                        });
                    } else {
                        // The same key must be updated as was looked up: PHONE_RESTART for type 0,
                        // the reset key for type 1.
                        if (taskType == 0) {
                            CommonData.getSingleton().updateTaskId("PHONE_RESTART", mCurrentPhone.getCloudId());
                        } else {
                            CommonData.getSingleton().updateTaskId("PHONE_FACTORY ", mCurrentPhone.getCloudId());
                        }
                        String content = taskType == 0 ? "重启执行失败，请重试。" : "恢复执行失败，请重试。";
                        com.blankj.utilcode.util.ToastUtils.showLong(content);
                    }
                }
            }

            @Override
            public void onFailure(Call<TaskStatusData> call, Throwable t) {
                com.blankj.utilcode.util.ToastUtils.showLong(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Checks the network before building the intent, so with no connection only a toast appears;
     * the emulator gets the phone id and cloud series.
     */
    private void gotoEmulator() {
        Context context = getContext();
        if (!NetworkUtils.isNetworkAvailable(context)) {
            com.blankj.utilcode.util.ToastUtils.showShort(R.string.please_check_internet);
            return;
        }
        if (context != null) {
            Intent intent = new Intent(context, EmulatorActivity.class);
            intent.putExtra("phoneId", mCurrentPhone.getPhoneId());
            intent.putExtra("series", mCurrentPhone.getCloudSeries());
            context.startActivity(intent);
        }
    }

    @Override
    protected void setStatusBar() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            AppUtil.setStatuBar(activity, ColorUtils.getColor(R.color.color_fragment_bg), true);
        }
    }

    /**
     * Maps type 2 to slot 2, 1 to slot 1 and any other value to slot 0; for example type 5
     * overwrites the all-phones entry. Relies on mTimeInfo already holding three entries.
     */
    public void updateTimeAdapter(int type, GroupInfo info) {
        int index;
        if (type == 2) {
            index = 2;
        } else if (type == 1) {
            index = 1;
        } else {
            index = 0;
        }
        mTimeInfo.set(index, info);
        mTimeAdapter.updateData(mTimeInfo);
    }

    /**
     * Rebuilds the group spinner from mData, replacing every entry including the seeded default
     * group; each entry's third field is 0.
     */
    public void updateGroupAdapter() {
        mGroupInfo.clear();
        for (GroupPhoneData.GroupDetail detail : mData.getList()) {
            GroupInfo info = new GroupInfo(detail.getGroupId(), detail.getGroupName(), 0);
            mGroupInfo.add(info);
        }
        mGroupAdapter.updateData(mGroupInfo);
    }

    /**
     * Seeds the three time-filter slots with a count of 0 and one default group, only when the
     * lists are empty, so repeated view creation does not duplicate them.
     */
    private void initAllGroupInfo() {
        if (mTimeInfo.size() == 0) {
            GroupInfo allInfo = new GroupInfo();
            allInfo.setGroupId(0);
            allInfo.setGroupName(getActivity().getResources().getString(R.string.all_phone, 0));
            GroupInfo recentInfo = new GroupInfo();
            recentInfo.setGroupId(1);
            recentInfo.setGroupName(getActivity().getResources().getString(R.string.recent_phone, 0));
            GroupInfo expiredInfo = new GroupInfo();
            expiredInfo.setGroupId(2);
            expiredInfo.setGroupName(getActivity().getResources().getString(R.string.expired_phone, 0));
            mTimeInfo.add(allInfo);
            mTimeInfo.add(recentInfo);
            mTimeInfo.add(expiredInfo);

        }
        if (mGroupInfo.size() == 0) {
            GroupInfo defaultGroup = new GroupInfo();
            defaultGroup.setGroupId(0);
            defaultGroup.setGroupName(getActivity().getResources().getString(R.string.default_group));
            mGroupInfo.add(defaultGroup);
        }
    }

    // Height-to-width ratio of the screen in dp, using whole-number division
    private float getScreenRatio() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int width = (int) (screenWidth / dm.density);
        int height = (int) (screenHeight / dm.density);
        // For example a 1080x2340 screen at density 3 gives 360x780 dp and 780 / 360 = 2, returned
        // as 2.0; a 360x640 dp screen gives 1.
        return height / width;
    }

    // 续费
    public void showRenewDialog(GroupPhoneDetail phoneData, String from) {
        // Type 2 pay view; its pay callback reads the chosen meal and coupon at tap time and sends
        // a renew order through MainActivity's pay manager, with coupon id 0 when none is chosen.
        mRenewView = new PayDetailView(getActivity(), 2, from, () -> {

            RenewMealsData.RenewMealData meal = (RenewMealsData.RenewMealData) mRenewView.getCurrentMeal();
            if (meal != null) {
                ((MainActivity) getActivity()).getPayManager().getRenewOreder(String.valueOf(phoneData.getPhoneId()), meal.getMealId(), mRenewView.mCurrentCoupon == null ? 0 : mRenewView.mCurrentCoupon.getCouponCardid(), mRenewView.getCurrentPayType(), mRenewView.getmFinalPrice()
                );
            } else {
                Toast.makeText(getActivity(), getString(R.string.choose_meals), Toast.LENGTH_LONG).show();
            }

        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mRenewView.setLayoutParams(params);
        BottomDialog.Builder builder = new BottomDialog.Builder(getActivity());
        builder.setContentView(mRenewView);
        // Any ratio below 2, such as 1 on a 360x640 dp screen, caps the dialog at 86% of the
        // screen height; a ratio of 2 or more leaves the builder's default height.
        if (getScreenRatio() < 2) {
            builder.setHeight((int) (ScreenUtils.getScreenHeight() * 0.86));
        }
        mRenewDialog = builder.create();
        // Resetting BuyFragment's coupon and the upgrade view makes this renew view the only pay
        // view in use.
        mRenewDialog.setOnDismissListener(d -> mRenewView = null);
        BuyFragment.getInstance().mCurrentCoupon = null;
        mUpgradeView = null;
        mRenewView.setPhoneType(phoneData.getModelName());
        mRenewView.startGetData(phoneData.getPhoneId());
        mRenewDialog.setTitle(phoneData.getLevelName() + getResources().getString(R.string.menu_renew));
        mRenewDialog.show();
    }


    // 升级
    public void showUpgradeDialog(GroupPhoneDetail phoneData, String from) {
        // Phones whose type AppUtil.isCanUpgrade rejects get a toast and no dialog.
        if (!AppUtil.isCanUpgrade(phoneData.getType())) {
            com.blankj.utilcode.util.ToastUtils.showShort(R.string.do_not_support_upgrade);
            return;
        }
        // Type 3 pay view; the order carries the target level id, model id, coupon (0 when none),
        // pay type, final price and the meal's current time. With no meal chosen the tap does
        // nothing.
        mUpgradeView = new PayDetailView(getActivity(), 3, from, () -> {
            UpgradeMealsData.UpgradeMealData meal = (UpgradeMealsData.UpgradeMealData) mUpgradeView.getCurrentMeal();
            if (meal != null) {
                ((MainActivity) getActivity()).getPayManager().getUpgradeOrder(phoneData.getPhoneId(), meal.getLevelId(), phoneData.getModelId(), mUpgradeView.mCurrentCoupon == null ? 0 : mUpgradeView.mCurrentCoupon.getCouponCardid(), mUpgradeView.getCurrentPayType(), mUpgradeView.getmFinalPrice(), meal.getCurrentTime()
                );
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mUpgradeView.setLayoutParams(params);
        BottomDialog.Builder builder = new BottomDialog.Builder(getActivity());
        builder.setContentView(mUpgradeView);
        mUpgradeDialog = builder.create();
        mUpgradeDialog.setOnDismissListener(d -> mUpgradeView = null);
        // Mirrors showRenewDialog: the coupon and the renew view are cleared so the upgrade view
        // is the only one in use; no height cap is set here.
        BuyFragment.getInstance().mCurrentCoupon = null;
        mRenewView = null;
        mUpgradeView.setPhoneType(phoneData.getModelName());
        mUpgradeView.startGetData(phoneData.getPhoneId());
        mUpgradeDialog.setTitle(getResources().getString(R.string.menu_upgrade));
        mUpgradeDialog.show();
    }

    /*------------------ start phone manager -------------*/
    @Override
    public void onAllLoaded(GroupPhoneData data) {
        // Keeps the data for updateGroupAdapter, which refills the group spinner from it.
        mData = data;
        updateGroupAdapter();
        // no group to select: load the phones without one
        if (data.getList().isEmpty()) refreshCloudApp();
    }

    /**
     * Hides the loading state and fills the adapters by the stored menu choice: 0 shows the list
     * and hides the grid, 1 shows the grid and hides the list; both adapters get the same list
     * either way.
     */
    @Override
    public void onLoadSuccess(List<GroupPhoneDetail> list) {
        mStateLayout.showContent();
        hideLoadingDialog();
        int selected = getMenuSelected();
        if (selected == 0) {
            mIsGrid = true;
        }
        if (selected == 1) {
            mIsGrid = false;
        }
        // When the stored value is neither 0 nor 1, mIsGrid keeps its old value, neither branch
        // below matches, and the adapters are not refilled.
        if (mIsGrid) {
            if (selected == 0) {
                mGrid.setVisibility(View.VISIBLE);
                mGridAdapter.setData(list);
                mList.setVisibility(View.VISIBLE);
                mGrid.setVisibility(View.GONE);
                mListAdapter.setData(list);
            }
        } else {
            if (selected == 1) {
                mList.setVisibility(View.VISIBLE);
                mListAdapter.setData(list);
                mList.setVisibility(View.GONE);
                mGrid.setVisibility(View.VISIBLE);
                mGridAdapter.setData(list);
            }
        }
        // The empty-state background shows only for an empty list and leads to MainActivity item 1
        // when tapped.
        mDefaultBg.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Relabels one time-filter slot with its phone count, e.g. type 1 with num 4 rebuilds slot 1
     * from the recent_phone string and 4; types outside 0 to 2 are ignored.
     */
    @Override
    public void onGetNumComplete(int type, int num) {
        mStateLayout.showContent();
        GroupInfo info = new GroupInfo();
        switch (type) {
            case 0:
                info.setGroupId(0);
                info.setGroupName(getActivity().getResources().getString(R.string.all_phone, num));
                updateTimeAdapter(type, info);
                break;
            case 1:
                info.setGroupId(1);
                info.setGroupName(getActivity().getResources().getString(R.string.recent_phone, num));
                updateTimeAdapter(type, info);
                break;
            case 2:
                info.setGroupId(2);
                info.setGroupName(getActivity().getResources().getString(R.string.expired_phone, num));
                updateTimeAdapter(type, info);
                break;
            default:
                break;
        }
    }

    /**
     * Switches to the network-error state, whose retry runs refreshCloudApp.
     */
    @Override
    public void onLoadFail(String error) {
        mStateLayout.showNetwork();
        hideLoadingDialog();
        TextShowUtils.showNetException(error);
    }

    /**
     * Only request 1002, the group management screen, is handled, and only a RESULT_OK reloads the
     * phones.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1002){
            if (resultCode == Activity.RESULT_OK) {
                refreshCloudApp();
            }
        }
    }

    /**
     * Expects args[0] to be the phone id as a String and args[1] an Integer status; other types
     * make the casts throw.
     */
    @Override
    public void receiveDeviceStatus(Object... args) {

        if (getActivity() == null) {
            return;
        }

        // Nothing happens while the fragment has no activity, or when the phone id is null or
        // empty.
        String phoneId = (String) args[0];
        int status = (int) args[1];

        if (!TextUtils.isEmpty(phoneId)) {
            updateStatus(phoneId, status);
            // Adapter updates go through runOnUiThread because they change views; the server
            // report and the Const.deviceStatus map entry do not touch views.
            getActivity().runOnUiThread(() -> {
                mGridAdapter.updateData(phoneId, status);
                mListAdapter.updateData(phoneId, status);
            });
            // Stores the latest status for this phone id in the shared map, replacing any earlier
            // value.
            Const.deviceStatus.put(phoneId, status);
        }
    }

    /**
     * Reports the status to the server; both callbacks are empty, so the answer and any failure
     * are ignored.
     */
    private void updateStatus(String phoneId, int status) {

        NetUtils.getInstance().updateDeviceStatus(phoneId, status, new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Socket connection errors are received here and ignored.
     */
    @Override
    public void receiveConnectError(Object... args) {

    }
}
