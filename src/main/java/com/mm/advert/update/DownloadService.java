/*
 * Downloads a file from a given URL through the system DownloadManager and opens it with the
 * package installer once it finishes. onStartCommand reads the URL, startDownload enqueues it and
 * keeps its id, and the receiver registered in onCreate calls onDownloadComplete to look that id
 * up. Completion is seen only while the service is alive, between onCreate and onDestroy.
 */
package com.mm.advert.update;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.mm.advert.R;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.util.ToastUtils;

public class DownloadService extends Service {

	private DownloadManager downloadManager;
	/**
	 * Id of the most recently enqueued download; each new start overwrites it, so only the latest
	 * request is ever checked on completion.
	 */
	private long downloadId;
	private boolean isMall;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		registerReceiver(completeReceiver, filter);
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(completeReceiver);
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restarted service can get a null intent, which starts nothing; a missing or empty
		// downloadUrl stops the service instead.
		if (intent != null) {
			String downloadUrl = intent.getStringExtra("downloadUrl");
			isMall = intent.getBooleanExtra("download_mall", false);
			if (TextUtils.isEmpty(downloadUrl)) {
				stopSelf();
			} else {
				startDownload(downloadUrl);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void startDownload(String uri) {
		DownloadManager.Request request = null;
		// The Request constructor throws for URIs whose scheme is not http or https; the exception
		// is swallowed, leaving request null, which opens the web page below instead.
		try {
			request = new DownloadManager.Request(Uri.parse(uri));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (request == null) {
			Intent webIntent = new Intent();
			webIntent.setClass(getApplicationContext(), WebViewActivity.class);
			webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		    webIntent.putExtra(WebViewActivity.URL_KEY, "http://www.vendor.example/");
		    startActivity(webIntent);
		    
		} else {
			// 设置下载路径和文件名
	        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
	        request.setAllowedOverRoaming(false);
	        request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri)));
	        request.setShowRunningNotification(true);
	        request.setVisibleInDownloadsUi(true);
	        // Android 10 and later take only a standard public folder here, so the file goes to Download/zdit/download/
	        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/zdit/download" + uri.substring(uri.lastIndexOf("/"), uri.length()));
	        if(isMall){
	        	request.setTitle(getString(R.string.mall_app_name));
	        }else{
	        	 request.setTitle(getString(R.string.app_name));
	        }
	        downloadId = downloadManager.enqueue(request);
	        ToastUtils.show(this, R.string.update_download_tip);
		}
	}
	
	private void installApk(String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The read-permission flag lets the installer open the content URI returned by
		// getUriForDownloadedFile.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(Uri.parse(uri), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Ignores the id carried by the broadcast and rechecks the stored downloadId instead.
	 */
	private BroadcastReceiver completeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			onDownloadComplete();
		}

	};

	public void onDownloadComplete() {
		DownloadManager.Query query = new DownloadManager.Query();// 查找下载的ID
		query.setFilterById(downloadId);

		Cursor cursor = downloadManager.query(query);
		// An empty cursor does nothing; only STATUS_SUCCESSFUL launches installation, and every
		// other status is ignored.
		if (cursor.moveToFirst()) {
			int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
			int status = cursor.getInt(columnIndex);
			switch (status) {
			case DownloadManager.STATUS_SUCCESSFUL:
				String local_uri = downloadManager.getUriForDownloadedFile(downloadId).toString();
				installApk(local_uri);
				break;
			case DownloadManager.STATUS_PAUSED:// 已经暂停下载
			case DownloadManager.STATUS_RUNNING:// 正在下载中
			case DownloadManager.STATUS_FAILED:// 下载失败
			case DownloadManager.STATUS_PENDING:// 未完成
			default:
				break;
			}
		}
		cursor.close();
	}

}
