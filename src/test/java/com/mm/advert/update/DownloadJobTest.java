/*
 * Walks the update flow from a login as one account through the mine tab, settings and about
 * screens to the update dialog, then acts as the system would. It starts the service the dialog
 * asked for and reads back the queued download. It then marks that download successful and
 * broadcasts completion, so the app's install step runs and can be checked.
 */
package com.mm.advert.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import com.mm.advert.JobTest;
import com.mm.advert.R;
import com.mm.advert.mine.AboutAcitivity;
import com.mm.advert.mine.CommonSettingActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** The update check finds a new version, the dialog's "update now" downloads and installs it. */
public class DownloadJobTest extends JobTest {

    @Test
    public void checkForAnUpdateThenDownloadAndInstallIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the stand-in's CHECK_UPDATE answers this user with a new version
        app.login("13900000002");
        app.tapText(context.getString(R.string.ad_mine));
        app.click("left_view");
        app.followTo(CommonSettingActivity.class.getName());
        app.click("mine_about");
        app.followTo(AboutAcitivity.class.getName());
        app.waitForText(context.getString(R.string.about_has_new_version));
        app.click("about_update_content");
        // The dialog is found by its title, which names version 2.0, the same version the download
        // URL below must carry.
        Dialog update = app.waitForDialog("发现新版本 2.0");
        app.tapIn(update, context.getString(R.string.right_now_update));
        // the system runs the service the dialog started
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        // get() returns after create and onStartCommand with start id 1, so the download is
        // already queued when the manager is queried.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1).get();
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor queued = manager.query(new DownloadManager.Query());
        // Only the first row of the query is read, so every check below concerns whichever
        // download comes first.
        queued.moveToFirst();
        // The row's id column leads back to the shadow request, whose status the test sets after
        // the URL and toast checks.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID))));
        assertEquals(app.baseUrl + "download/advert-2.0.apk", request.getUri().toString());
        assertEquals(context.getString(R.string.update_download_tip), ShadowToast.getTextOfLatestToast());
        // the system says the download is done
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // The completion broadcast is handled on the main looper, so the settle comes before the
        // started activity is read.
        app.settle(200);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent is recognised by ACTION_VIEW plus the APK MIME type, not by a
        // component name.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

}
