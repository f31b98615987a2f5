/*
 * Exercises the app's custom widgets and dialogs one by one under Robolectric. Covered are setting
 * rows, sign-in tiles, the renew sheet's coupon check, the dialog manager, the bottom sheet and
 * redeem item, grid spacing and the progress dialog. Most tests host the widget in a bare
 * AppCompatActivity and pass attributes from Robolectric's builder, so only the attributes given
 * are set. The servers start once, and before every test the crash reporter is pointed at the test
 * backend.
 */
package com.quavetor.cloudapp.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.TestServers;
import com.quavetor.cloudapp.activity.CloudPhoneWiFiActivity;
import com.quavetor.cloudapp.activity.MyCloudPhoneActivity;
import com.quavetor.cloudapp.activity.view.DialogProgress;
import com.quavetor.cloudapp.activity.view.PayDetailView;
import com.quavetor.cloudapp.dialog.AlertDialogManager;
import com.quavetor.cloudapp.dialog.BottomDialog;
import com.quavetor.cloudapp.model.CouponData;
import com.quavetor.cloudapp.model.IntegralInfo;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class WidgetSlipsTest {

    @BeforeClass
    public static void startServers() {
        TestServers.start();
    }

    @Before
    public void keepBuglyLocal() {
        // Runs before each test so any report a widget triggers goes to the test backend's bugly
        // path.
        CrashReport.setServerUrl(StubServers.backend().baseUrl() + "bugly");
    }

    @Test
    public void settingRowShowsItsRightTextOnlyWhenAsked() {
        // The WiFi screen's layout declares this row, and there its right-hand click text is
        // visible.
        CloudPhoneWiFiActivity wifi = Robolectric.buildActivity(CloudPhoneWiFiActivity.class).setup().get();
        SettingItem simulate = wifi.findViewById(R.id.st_simulate);
        assertEquals(View.VISIBLE, simulate.tvClickText().getVisibility());

        // Built in code with siVisibleRight "0": the right container still shows while the click
        // text stays hidden.
        SettingItem plain = new SettingItem(wifi, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.siVisibleRight, "0").build());
        assertEquals(View.VISIBLE, plain.findViewById(R.id.rl_right).getVisibility());
        assertEquals(View.GONE, plain.tvClickText().getVisibility());
    }

    @Test
    public void signInTilesKeepTheirOwnColours() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SigninContentView first = new SigninContentView(activity, null);
        SigninContentView second = new SigninContentView(activity, null);
        // Only the first tile is enabled; the second must keep the disabled colour, which fails if
        // both tiles share one mutated background.
        first.setEnable(true);
        int firstColor = colorOf(first);
        int secondColor = colorOf(second);
        assertEquals(activity.getColor(R.color.color_vip_primary), firstColor);
        assertEquals(activity.getColor(R.color.color_signin_btn_disable), secondColor);
    }

    private static int colorOf(SigninContentView tile) {
        // The background has to be a GradientDrawable; its ColorStateList's default colour is what
        // gets compared.
        GradientDrawable background = (GradientDrawable) tile.findViewById(R.id.content_text).getBackground();
        return background.getColor().getDefaultColor();
    }

    @Test
    public void detailRowWithoutSizesKeepsReadableTextAndReportsItsCheckBox() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Only the title is set, so both text views must fall back to a positive size with no size
        // attribute given.
        SettingDetailItem item = new SettingDetailItem(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.sdiTitle, "标题").build());
        assertTrue(((TextView) item.findViewById(R.id.tv_title)).getTextSize() > 0);
        assertTrue(((TextView) item.findViewById(R.id.tv_content)).getTextSize() > 0);
        // A one-element array, since the lambda cannot assign a local variable.
        boolean[] reported = new boolean[1];
        item.setCheckListener((view, checked) -> reported[0] = checked);
        ((CheckBox) item.findViewById(R.id.checkbox_meal)).setChecked(true);
        assertTrue(reported[0]);
    }

    @Test
    public void listRowReportsItsCheckBoxWhateverItsTitle() throws Exception {
        // The row is hosted by MyCloudPhoneActivity because the renew sheet below acts on that
        // screen.
        MyCloudPhoneActivity screen = Robolectric.buildActivity(MyCloudPhoneActivity.class).setup().get();
        SettingListItem row = new SettingListItem(screen, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.sliTitle, "云手机").build());
        boolean[] reported = new boolean[1];
        row.setCheckListener((view, checked) -> reported[0] = checked);
        ((CheckBox) row.findViewById(R.id.checkbox_meal)).setChecked(true);
        assertTrue(reported[0]);

        // unchecking the coupon in the renew sheet drops the screen's chosen coupon
        Field coupon = MyCloudPhoneActivity.class.getDeclaredField("mCurrentCoupon");
        coupon.setAccessible(true);
        // CouponDetail is an inner class, so it needs an outer CouponData instance.
        coupon.set(screen, new CouponData().new CouponDetail());
        // Unchecking the row through the sheet's onCheck must reset the screen's coupon from
        // non-null to null.
        new PayDetailView(screen, 2, "mycloud", () -> { }).onCheck(row, false);
        assertNull(coupon.get(screen));
    }

    @Test
    public void dialogFromManagerShowsOnTheCurrentScreen() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The manager is given no activity; unwrap below shows it used the activity built just
        // above.
        AlertDialogManager.showAlertDialog("清空记录", (dialog, which) -> dialog.dismiss());
        // Runs anything posted to the main looper before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertSame(activity, unwrap(dialog));
    }

    @Test
    public void bottomSheetAndRedeemItemTakeViewsMadeInCode() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TextView content = new TextView(activity);
        // The content view made in code must be placed into the sheet's bottom_content container.
        new BottomDialog.Builder(activity).setContentView(content).create();
        assertEquals(R.id.bottom_content, ((View) content.getParent()).getId());

        RedeemItem item = new RedeemItem(activity);
        IntegralInfo.TimeInfo time = new IntegralInfo().new TimeInfo();
        time.setTimeName("1天");
        item.setData(time);
        assertEquals("1天", ((TextView) item.findViewById(R.id.redeem_duration)).getText().toString());
    }

    @Test
    public void gridsLeaveNoSpaceAfterAFullLastRowOrColumn() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Six cells in three spans make two rows, or two columns when horizontal; position 3 opens
        // the last one, so its bottom, or right, offset must be 0.
        assertEquals(0, offsetsOfFourthOfSix(activity, new GridLayoutManager(activity, 3)).bottom);
        assertEquals(0, offsetsOfFourthOfSix(activity,
                new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)).bottom);
        assertEquals(0, offsetsOfFourthOfSix(activity,
                new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL)).right);
    }

    /**
     * Builds a 300 by 300 list of six 10 by 10 cells and lays it out. It returns the offsets a
     * SpacesItemDecoration(4, 8) gives position 3.
     */
    private static Rect offsetsOfFourthOfSix(AppCompatActivity activity, RecyclerView.LayoutManager manager) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(manager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(10, 10));
                return new RecyclerView.ViewHolder(cell) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }

            @Override
            public int getItemCount() {
                return 6;
            }
        });
        // Measuring and laying out are needed because findViewByPosition only returns views the
        // manager has laid out; without them it would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 300);
        Rect offsets = new Rect();
        new SpacesItemDecoration(4, 8).getItemOffsets(offsets, manager.findViewByPosition(3), list,
                new RecyclerView.State());
        return offsets;
    }

    @Test
    public void progressDialogButtonsWithoutListenersAreHarmless() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Only the left button is shown and neither button has a listener; both clicks must throw
        // nothing and leave the dialog showing.
        DialogProgress dialog = new DialogProgress.Builder(activity).leftButtonShow(true).create();
        dialog.show();
        dialog.findViewById(R.id.tv_reboot).performClick();
        dialog.findViewById(R.id.tv_close).performClick();
        assertTrue(dialog.isShowing());
    }

    /**
     * Peels ContextWrappers such as a themed dialog context until it reaches an Activity or a
     * context that is no wrapper, and returns that.
     */
    private static Object unwrap(Dialog dialog) {
        android.content.Context context = dialog.getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof android.app.Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context;
    }
}
