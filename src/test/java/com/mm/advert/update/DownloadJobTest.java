package com.mm.advert.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import com.mm.advert.JobTest;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** Y1: the update dialog's "update now" hands the new version's address to DownloadService, which downloads and installs it. */
public class DownloadJobTest extends JobTest {

    @Test
    public void downloadTheNewVersionAndInstallIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // as the update dialog starts it (GuidActivity, AboutAcitivity, ApiRequestHandler)
        Intent start = new Intent(context, DownloadService.class).putExtra("downloadUrl", app.baseUrl + "download/advert-2.0.apk");
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1).get();
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor queued = manager.query(new DownloadManager.Query());
        queued.moveToFirst();
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID))));
        assertEquals(app.baseUrl + "download/advert-2.0.apk", request.getUri().toString());
        assertEquals(context.getString(com.mm.advert.R.string.update_download_tip), ShadowToast.getTextOfLatestToast());
        // the system says the download is done
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        app.settle(200);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
