/*
 * One Robolectric test walks AboutActivity against the back-end started by TestServers. It checks
 * the version label, the four links into WebViewActivity, the QQ contacts the back-end returns,
 * and saving the QR image by long press into the external camera folder.
 */
package com.quavetor.cloudapp.activity;

import static com.quavetor.cloudapp.TestServers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.TestServers;
import com.quavetor.cloudapp.common.ImageUtils;
import com.quavetor.cloudapp.h5.WebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @BeforeClass
    public static void startServers() {
        // Starting the servers in @BeforeClass puts the back-end up before the first activity of
        // the class is built.
        TestServers.start();
    }

    @Test
    public void aboutShowsVersionPagesAndQqContactsAndSavesTheQrImage() {
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        AboutActivity about = controller.get();
        assertEquals("V1.0.2", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        int[] items = {R.id.sli_user_agreement, R.id.sli_privacy_policy, R.id.sli_disclaimer, R.id.sli_feedback};
        // pages[i] is the WEB_VIEW_NAME extra expected for items[i]; for example, the disclaimer
        // item must pass 3 and feedback must pass 5.
        int[] pages = {1, 2, 3, 5};
        for (int i = 0; i < items.length; i++) {
            about.findViewById(items[i]).performClick();
            // getNextStartedActivity removes the intent from the queue, so each pass of the loop
            // sees only the one its own click started.
            Intent page = shadowOf(about).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(pages[i], page.getIntExtra("WEB_VIEW_NAME", 0));
        }

        RecyclerView qq = about.findViewById(R.id.recycler_view);
        // The list fills only after the back-end answers, so the test runs the looper until two
        // rows are laid out.
        waitFor(() -> qq.getAdapter() != null && qq.getChildCount() == 2);
        // The loading dialog must be closed once the list has arrived.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("官方交流群", ((TextView) qq.getChildAt(0).findViewById(R.id.tv_qq_name)).getText().toString());
        assertEquals("QQ：100000002", ((TextView) qq.getChildAt(1).findViewById(R.id.tv_qq_num)).getText().toString());

        File camera = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
        // The folder is created ahead of time so the save has somewhere to write, and listFiles
        // returns an array rather than null.
        camera.mkdirs();
        about.findViewById(R.id.iv_qr).performLongClick();
        // The save_album toast marks that the save has finished.
        waitFor(() -> about.getString(R.string.save_album).equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = camera.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("IMG_") && saved[0].length() > 0);

        // a view with no size has no drawing cache: nothing is written
        ImageUtils.saveImageAlbum(about, new ImageView(about), "IMG_EMPTY");
        assertEquals(1, camera.listFiles().length);
        controller.pause().stop().destroy();
    }
}
