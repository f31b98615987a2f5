/*
 * Robolectric tests for the screen that picks apks or files from external storage and uploads them
 * to one or more of the user's phones on a stub backend. Before each test, an external directory
 * is added, a user is registered and given a phone. Tests write real files with file(), open the
 * screen, and drive it with taps, back presses and the upload button. They then check the rows,
 * the chosen-size label, toasts, and the bytes and reports the backend received. Selections are
 * read back through FileDao, and upload records are written through OkGo's UploadManager. Helpers
 * idle the main looper before reading views, because binding and toasts are posted.
 */
package com.quavetor.cloudapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.quavetor.cloudapp.TestServers.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.UploadManager;
import com.lzy.okgo.model.Progress;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.TestServers;
import com.quavetor.cloudapp.adapter.UploadAppAdapter;
import com.quavetor.cloudapp.bean.FileDao;
import com.xiaochen.progressroundbutton.AnimDownloadProgressButton;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class FileManagerActivityTest {
    /**
     * App-op for all-files access; the shadow AppOpsManager's mode for it decides whether the
     * screen asks for the settings page.
     */
    private static final String ALL_FILES_OP = "android:manage_external_storage";
    private static Backend sBackend;
    /**
     * Phone given to this test's user; its files map holds what uploads delivered, keyed by file
     * name.
     */
    private Backend.Phone mPhone;
    private ActivityController<FileManagerActivity> mController;
    /**
     * Wall-clock time of the last upload() click; it is 0 until the first click, so the first call
     * does not wait.
     */
    private long mLastClick;

    @BeforeClass
    public static void startServers() {
        sBackend = TestServers.start();
    }

    @Before
    public void phone() {
        // Gives the shadow environment an external storage directory that file() can write under.
        ShadowEnvironment.addExternalDir("sdcard");
        int uid = TestServers.register(TestServers.newMobile(), "abc12345").getUid();
        mPhone = sBackend.givePhone(uid, 1, 30);
    }

    @After
    public void close() {
        // mController is null if a test fails before opening a screen; a test can also call
        // close() itself, so destroyed screens are skipped.
        if (mController != null && !mController.get().isDestroyed()) mController.pause().stop().destroy();
    }

    /**
     * Writes size zero bytes and creates the parent folders first; the File is returned so tests
     * can delete it later.
     */
    private static File file(String path, int size) throws IOException {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    private FileManagerActivity open(Intent intent) {
        // Setting the class here lets callers pass an Intent that carries only extras.
        intent.setClass(RuntimeEnvironment.getApplication(), FileManagerActivity.class);
        mController = Robolectric.buildActivity(FileManagerActivity.class, intent).setup();
        // Runs work that onCreate and onResume posted, such as loading the list or asking for
        // permissions.
        shadowOf(Looper.getMainLooper()).idle();
        return mController.get();
    }

    private FileManagerActivity openForPhone() {
        return open(new Intent().putExtra("phoneId", mPhone.phoneId));
    }

    /**
     * Only attached rows are searched, so an off-screen row gives null; views without
     * tv_file_name, such as the empty-folder view, are skipped.
     */
    private static View row(RecyclerView list, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_file_name);
            if (text != null && name.contentEquals(text.getText())) return list.getChildAt(i);
        }
        return null;
    }

    private static String status(RecyclerView list, String name) {
        TextView status = row(list, name).findViewById(R.id.tv_file_status);
        // A hidden status view counts as "", so tests can assert "no status" with an empty string.
        return status.getVisibility() == View.VISIBLE ? status.getText().toString() : "";
    }

    /** A finger tap on the file list's row (its rows answer touches, not clicks). */
    private static void tap(RecyclerView list, String name) {
        View row = row(list, name);
        // getX and getY are the row's position inside the list, so adding half the size gives its
        // centre in the list's coordinates.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        // past the double-tap time, so that the next tap is one of its own
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** The upload button, clicked as a user does: not twice within 1.2 s. */
    private AnimDownloadProgressButton upload(Activity activity) throws InterruptedException {
        // The test sleeps until 1250 ms after the last click; for example, a click 300 ms ago
        // means a 950 ms sleep.
        Thread.sleep(Math.max(0, mLastClick + 1250 - System.currentTimeMillis()));
        AnimDownloadProgressButton button = activity.findViewById(R.id.app_upload_btn);
        button.performClick();
        mLastClick = System.currentTimeMillis();
        return button;
    }

    /** The latest toast's text; utilcode's toasts show it in their own view. */
    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        // A toast without its own view falls back to the shadow's recorded text.
        if (toast == null || toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        return ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    private static String chosen(Activity activity) {
        return ((TextView) activity.findViewById(R.id.text_choosed)).getText().toString();
    }

    private static RecyclerView filesTab(Activity activity) {
        TabLayout tabs = activity.findViewById(R.id.file_tab);
        // Tab 1 is the folder browser, whose list is uploadapp_list; the apps tab uses
        // uploadapp_grid instead.
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.uploadapp_list);
    }

    private static void appsTabAgain(Activity activity) {
        TabLayout tabs = activity.findViewById(R.id.file_tab);
        // Leaving tab 0 and selecting it again makes the apps tab read the storage afresh.
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Backend.Upload uploadOf(String name) {
        // The backend keeps uploads from every test, so the search is limited to this test's phone
        // and the file name; the result is null when none matches.
        return sBackend.uploads.values().stream().filter(u -> u.phoneId == mPhone.phoneId && u.fileName.equals(name))
                .findFirst().orElse(null);
    }

    @Test
    public void storageAccessIsAskedForAndRefusalSaysSo() throws Exception {
        AppOpsManager ops = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // MODE_ERRORED denies all-files access, so opening the screen must start the settings
        // intent for this package.
        shadowOf(ops).setMode(ALL_FILES_OP, Process.myUid(), pkg, AppOpsManager.MODE_ERRORED);
        FileManagerActivity activity = openForPhone();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, asked.intent.getAction());
        assertEquals("package:" + pkg, asked.intent.getDataString());

        // A cancelled settings result shows the permission-failure toast.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals("存储权限获取失败", toast());

        // granted on the settings screen: the app list is read again
        file("apps/late.apk", 100);
        shadowOf(ops).setMode(ALL_FILES_OP, Process.myUid(), pkg, AppOpsManager.MODE_ALLOWED);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        RecyclerView grid = activity.findViewById(R.id.uploadapp_grid);
        waitFor(() -> row(grid, "late.apk") != null);

        // before Android 11: the read and write permissions
        close();
        // Faking API 29 takes the runtime-permission path; finally resets SDK_INT to 35 so later
        // tests use the newer path.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            activity = openForPhone();
            String[] asks = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asks[1]);
            // Request code 1024, with -1 (PERMISSION_DENIED) for both permissions.
            activity.onRequestPermissionsResult(1024, asks, new int[]{-1, -1});
            assertEquals("存储权限获取失败", toast());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void picksApksAndKeepsTheSelection() throws Exception {
        file("apps/game.apk", 2048);
        file("backup/tool.apk", 1024);
        file("docs/note.txt", 10);
        FileManagerActivity activity = openForPhone();
        RecyclerView grid = activity.findViewById(R.id.uploadapp_grid);
        // Only the two .apk files become grid cells, from any folder; note.txt is left out.
        waitFor(() -> grid.getChildCount() == 2);
        assertNull(row(grid, "note.txt"));
        // 2048 bytes shows as "2.00KB".
        assertEquals("2.00KB", ((TextView) row(grid, "game.apk").findViewById(R.id.tv_file_size)).getText().toString());

        row(grid, "game.apk").performClick();
        row(grid, "tool.apk").performClick();
        assertEquals(2, FileDao.queryAll().size());
        // The selection sums the chosen sizes: 2048 + 1024 = 3072 bytes, shown as "3.00KB".
        assertEquals("3.00KB", chosen(activity));

        // A second click on the same cell deselects it, leaving only game.apk stored.
        row(grid, "tool.apk").performClick();
        assertEquals("game.apk", FileDao.queryAll().get(0).getFileName());
        assertEquals("2.00KB", chosen(activity));

        // the tab shown again reads the storage again and starts with nothing chosen
        new File(Environment.getExternalStorageDirectory(), "backup/tool.apk").delete();
        file("apps/fresh.apk", 10);
        appsTabAgain(activity);
        waitFor(() -> row(grid, "fresh.apk") != null);
        // The grid holds game.apk and fresh.apk; the deleted tool.apk is gone, and the selection
        // resets to "0B".
        assertEquals(2, grid.getAdapter().getItemCount());
        assertNull(row(grid, "tool.apk"));
        assertEquals("0B", chosen(activity));
    }

    @Test
    public void savedUploadRecordsStayWithTheirOwnRows() throws Exception {
        file("apps/a.apk", 10);
        file("apps/b.apk", 10);
        FileManagerActivity activity = openForPhone();
        RecyclerView grid = activity.findViewById(R.id.uploadapp_grid);
        waitFor(() -> grid.getChildCount() == 2);
        // The grid's order is not assumed, so the names are read from the rows.
        String first = ((TextView) grid.getChildAt(0).findViewById(R.id.tv_file_name)).getText().toString();
        String second = ((TextView) grid.getChildAt(1).findViewById(R.id.tv_file_name)).getText().toString();
        // a failed upload of the second row's file, saved by an earlier run (no exception is stored)
        Progress failed = new Progress();
        // The record's tag is the file's absolute path, which is how the adapter ties it to the
        // matching row.
        failed.tag = new File(Environment.getExternalStorageDirectory(), "apps/" + second).getAbsolutePath();
        failed.status = Progress.ERROR;
        failed.request = OkGo.<String>post("http://localhost/upload");
        UploadManager.getInstance().replace(failed);

        ((UploadAppAdapter) grid.getAdapter()).updateData(UploadAppAdapter.TYPE_ALL);
        assertEquals("", status(grid, first));
        assertEquals("上传失败", status(grid, second));
    }

    @Test
    public void browsesFoldersAndGoesBackUp() throws Exception {
        file("docs/note.txt", 10);
        file("docs/photo.png", 30);
        new File(Environment.getExternalStorageDirectory(), "empty").mkdirs();
        FileManagerActivity activity = openForPhone();
        RecyclerView list = filesTab(activity);

        // Tapping a folder opens it; the chosen files then sum to 10 + 30 = 40 bytes, and
        // deselecting photo.png leaves 10B.
        tap(list, "docs");
        assertNotNull(row(list, "note.txt"));
        tap(list, "note.txt");
        tap(list, "photo.png");
        assertEquals(2, FileDao.queryAll().size());
        assertEquals("40B", chosen(activity));
        tap(list, "photo.png");
        assertEquals("10B", chosen(activity));

        // Back returns from docs to the root, where the empty folder is listed.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(row(list, "empty"));
        tap(list, "empty");
        // An empty folder shows a single visible placeholder child with no file-name view.
        assertEquals(1, list.getChildCount());
        assertNull(list.getChildAt(0).findViewById(R.id.tv_file_name));
        assertTrue(list.getChildAt(0).isShown());

        // The first back returns to the root; a back at the root finishes the screen.
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void uploadsChosenApkOnceReportedAndAsksBeforeAgain() throws Exception {
        file("apps/game.apk", 3000);
        FileManagerActivity activity = openForPhone();
        RecyclerView grid = activity.findViewById(R.id.uploadapp_grid);
        waitFor(() -> row(grid, "game.apk") != null);
        row(grid, "game.apk").performClick();

        AnimDownloadProgressButton button = upload(activity);
        // the click hands the URL request to a worker: nothing has started yet
        assertEquals(0, button.getState());
        assertFalse(button.isClickable());
        // The button becomes clickable again once the upload ends; the phone holds all 3000 bytes.
        waitFor(() -> mPhone.files.containsKey("game.apk") && button.isClickable());
        assertEquals(3000, mPhone.files.get("game.apk").length);
        waitFor(() -> "上传成功".equals(status(grid, "game.apk")));
        Backend.Upload upload = uploadOf("game.apk");
        // reported counts how often the app told the backend that this upload finished.
        waitFor(() -> upload.reported > 0);

        // Clearing the phone's files makes the second arrival detectable; uploading the same file
        // again first asks for confirmation.
        mPhone.files.clear();
        upload(activity);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> mPhone.files.containsKey("game.apk") && button.isClickable());
        // Rebinding rows and idling afterwards must not report the finished upload a second time,
        // so reported stays 1.
        grid.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, upload.reported);

        // an apk found after the upload gets its row too
        file("apps/more.apk", 10);
        appsTabAgain(activity);
        waitFor(() -> row(grid, "more.apk") != null);
    }

    @Test
    public void uploadsChosenFileFromTheFilesTabToSeveralPhones() throws Exception {
        file("docs/note.txt", 500);
        File gone = file("docs/gone.txt", 5);
        // A second phone of the same user, targeted through the comma-separated "phoneIds" extra.
        Backend.Phone second = sBackend.givePhone(mPhone.uid, 1, 30);
        List<String> logged = new CopyOnWriteArrayList<>();
        // Collects every message logged through OkGo's logger while the upload runs.
        Handler log = new Handler() {
            @Override public void publish(LogRecord record) { logged.add(record.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        Logger okGo = Logger.getLogger("OkGo");
        okGo.addHandler(log);
        FileManagerActivity activity = open(new Intent().putExtra("phoneIds", mPhone.phoneId + "," + second.phoneId));
        RecyclerView list = filesTab(activity);
        tap(list, "docs");
        tap(list, "note.txt");
        tap(list, "gone.txt");
        // gone.txt is deleted after being chosen, so its upload fails while note.txt reaches both
        // phones.
        gone.delete();

        AnimDownloadProgressButton button = upload(activity);
        waitFor(() -> "上传成功".equals(status(list, "note.txt")) && "上传失败".equals(status(list, "gone.txt")) && button.isClickable()
                && mPhone.files.containsKey("note.txt") && second.files.containsKey("note.txt"));
        assertEquals(500, mPhone.files.get("note.txt").length);
        assertEquals(500, second.files.get("note.txt").length);
        Backend.Upload upload = uploadOf("note.txt");
        waitFor(() -> upload.reported > 0);
        // After idling, note.txt is reported once for the two phones, and the failed gone.txt is
        // never reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, upload.reported);
        assertEquals(0, uploadOf("gone.txt").reported);
        // a release build writes no request or reply to the log
        okGo.removeHandler(log);
        assertEquals(new ArrayList<>(), logged);
    }

    @Test
    public void uploadAgainDrawsOnlyOnTheUploadedRow() throws Exception {
        file("docs/note.txt", 500);
        file("readme.txt", 5);
        FileManagerActivity activity = openForPhone();
        RecyclerView list = filesTab(activity);
        tap(list, "docs");
        tap(list, "note.txt");
        AnimDownloadProgressButton button = upload(activity);
        waitFor(() -> "上传成功".equals(status(list, "note.txt")) && button.isClickable());

        mPhone.files.clear();
        upload(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // up to the root while the upload runs; its row goes to readme.txt, which is not chosen
        activity.onBackPressed();
        // Measuring and laying out with the current size forces the RecyclerView to rebind its
        // rows at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        waitFor(() -> mPhone.files.containsKey("note.txt") && button.isClickable());
        // The reused row for readme.txt must show no upload status.
        assertEquals("", status(list, "readme.txt"));
    }

    @Test
    public void uploadChecksSelectionSizeNameAndAddress() throws Exception {
        try (RandomAccessFile huge = new RandomAccessFile(file("big/huge.bin", 1), "rw")) {
            // 3 GiB plus one byte, just over the size limit; setLength sets the size without
            // writing the data.
            huge.setLength(3L * 1024 * 1024 * 1024 + 1);
        }
        file("bad/a?b.txt", 1);
        file("bad/ok.txt", 1);
        // 197 characters plus ".txt" makes a 201-character name, which the screen rejects.
        String longName = new String(new char[197]).replace('\0', 'n') + ".txt";
        file("long/" + longName, 1);
        // Adding 1000 gives a phone id that was not given to this user.
        FileManagerActivity activity = open(new Intent().putExtra("phoneId", mPhone.phoneId + 1000));
        RecyclerView list = filesTab(activity);

        // With nothing chosen, the upload is refused with a toast.
        upload(activity);
        assertEquals("请选择要上传的文件", toast());

        tap(list, "big");
        tap(list, "huge.bin");
        upload(activity);
        assertEquals("单个文件不能超过3G", toast());

        activity.onBackPressed();
        tap(list, "bad");
        tap(list, "a?b.txt");
        upload(activity);
        assertEquals("a?b.txt：文件名不合法", toast());

        activity.onBackPressed();
        tap(list, "long");
        tap(list, longName);
        upload(activity);
        assertEquals(longName + "：文件名不合法", toast());

        // a phone that is not the user's gets no upload address
        activity.onBackPressed();
        tap(list, "bad");
        tap(list, "ok.txt");
        AnimDownloadProgressButton button = upload(activity);
        // The address request is asynchronous, so the test waits for its failure toast; the button
        // is usable again afterwards.
        waitFor(() -> "无法获取上传地址，请稍后重试".equals(toast()));
        assertTrue(button.isClickable());
    }
}
