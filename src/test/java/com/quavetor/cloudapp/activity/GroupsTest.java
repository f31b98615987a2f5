/*
 * Drives the group-management screen against a stub backend that is started once for the class.
 * The test creates a group, moves a phone into it through the group-picker screen, renames the
 * group, deletes it, and checks the result set on leaving. The helpers act on whichever alert
 * dialog or popup was shown last, so each one must run right after the click that opens it. Each
 * stage waits on view counts or backend fields because replies arrive asynchronously, and later
 * stages depend on state left by earlier ones.
 */
package com.quavetor.cloudapp.activity;

import static com.quavetor.cloudapp.fragment.CloudAppFragmentTest.find;
import static com.quavetor.cloudapp.fragment.CloudAppFragmentTest.login;
import static com.quavetor.cloudapp.fragment.CloudAppFragmentTest.settle;
import static com.quavetor.cloudapp.fragment.CloudAppFragmentTest.toast;
import static com.quavetor.cloudapp.fragment.CloudAppFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.TestServers;
import com.quavetor.cloudapp.widget.GroupListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
    /**
     * Shared by every test in the class; the test reads its phone and group records directly and
     * adds call names to badGateway so that the next matching request fails.
     */
    private static Backend sBackend;

    @BeforeClass
    public static void startServers() {
        sBackend = TestServers.start();
    }

    /**
     * Types into the first EditText of the latest alert dialog and presses OK. It serves both the
     * new-group dialog and the rename dialog, so that dialog must be the latest one shown.
     */
    private static void edit(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Rows of the group container are GroupListViews in display order, with index 0 being the
     * default group.
     */
    private static GroupListView group(LinearLayout groups, int i) {
        return (GroupListView) groups.getChildAt(i);
    }

    private static String name(GroupListView group) {
        return ((TextView) group.findViewById(R.id.group_name)).getText().toString();
    }

    /**
     * Taps the group's operate button, then clicks the menu item with the given id inside the most
     * recent popup window, so the item must belong to that popup's layout.
     */
    private static void operate(GroupManageActivity activity, GroupListView group, int item) {
        group.findViewById(R.id.group_operate).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    @Test
    public void createsRenamesDeletesGroupsAndMovesPhones() {
        // Both phones start in the default group, which is why its list counts 2 below.
        int uid = login();
        Backend.Phone first = sBackend.givePhone(uid, 1, 30), second = sBackend.givePhone(uid, 2, 30);
        GroupManageActivity activity = Robolectric.buildActivity(GroupManageActivity.class).setup().get();
        LinearLayout groups = activity.findViewById(R.id.group_view);
        // Waits until only the default group is drawn and no dialog is left showing, so later
        // lookups of the latest dialog find the ones this test opens.
        waitFor(() -> groups.getChildCount() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("默认分组", name(group(groups, 0)));
        ListView phones = find(group(groups, 0), ListView.class);
        assertEquals(2, phones.getCount());

        // new group: an empty name says so and keeps the dialog
        activity.findViewById(R.id.group_new).performClick();
        // An empty name raises a toast and keeps the dialog open, so the next edit() call reuses
        // that same dialog; settle gives the toast time to post.
        edit("");
        settle(50);
        assertEquals("名称不能为空", toast());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        edit("游戏");
        // The new group is appended after the default group, at index 1.
        waitFor(() -> groups.getChildCount() == 2);
        assertEquals("游戏", name(group(groups, 1)));

        // select a phone and move it
        TextView move = activity.findViewById(R.id.group_move);
        assertFalse(move.isEnabled());
        // Position 1 is the second phone, which is why the picker intent below carries
        // second.phoneId and the button label shows a count of 1.
        phones.performItemClick(phones.getAdapter().getView(1, null, phones), 1, phones.getAdapter().getItemId(1));
        assertEquals("移动分组(1)", move.getText().toString());
        move.performClick();
        Intent selecting = shadowOf(activity).getNextStartedActivity();
        assertEquals(String.valueOf(second.phoneId), selecting.getStringExtra("phoneIds"));
        // The picker is built from the started intent and lists both groups.
        SelecteGroupActivity select = Robolectric.buildActivity(SelecteGroupActivity.class, selecting).setup().get();
        ListView targets = select.findViewById(R.id.group_list);
        waitFor(() -> targets.getCount() == 2);
        // a server error keeps the screen open and says so
        sBackend.badGateway.add("moveToNewGroup");
        // Cleared so that the wait below sees only the toast caused by this tap.
        ShadowToast.reset();
        targets.getAdapter().getView(1, null, targets).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(select.isFinishing());
        assertEquals(0, second.groupId);
        targets.getAdapter().getView(1, null, targets).performClick();
        waitFor(select::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // Looks up the backend id of the group named at creation and checks that the phone now
        // belongs to it.
        assertEquals((int) sBackend.groups.keySet().stream().filter(g -> sBackend.groups.get(g).equals("游戏")).findFirst().get(), second.groupId);
        // The picker's result is handed back by hand. The screen then reloads, the new group lists
        // the one moved phone, and the label drops its count.
        shadowOf(activity).receiveResult(selecting, Activity.RESULT_OK, null);
        waitFor(() -> groups.getChildCount() == 2 && find(group(groups, 1), ListView.class).getCount() == 1);
        assertEquals("移动分组", move.getText().toString());

        // rename, then delete: its phone goes back to the default group
        operate(activity, group(groups, 1), R.id.menu_rename);
        edit("娱乐");
        waitFor(() -> "娱乐".equals(name(group(groups, 1))));
        operate(activity, group(groups, 1), R.id.menu_delete);
        // Delete asks for confirmation; the positive button confirms it, and the group's phone
        // returns to the default group.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> groups.getChildCount() == 1 && find(group(groups, 0), ListView.class).getCount() == 2);
        assertEquals(0, second.groupId);

        // leaving tells the phones tab to reload
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
