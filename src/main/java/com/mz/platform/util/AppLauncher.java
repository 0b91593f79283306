/*
 * Launches an activity in another app when that app's package is installed, and otherwise opens
 * the store details page for it through a market: URI. isPackageInstalled fetches the full
 * installed-package list on every call and checks whether the given name is in it.
 */
package com.mz.platform.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class AppLauncher {
	
	/**非系统应用的启动方式*/
	public static void launchApp(Context context,String pkgName,String activityName){
		if(isPackageInstalled(context,pkgName)){
			
        	Intent intent = new Intent();
        	// The class name is the package name, a dot and activityName, so activityName must be
        	// relative to the package; for example "com.x" with "Main" starts "com.x.Main".
        	intent.setComponent(new ComponentName(pkgName, pkgName+"."+activityName));
        	context.startActivity(intent);
		}
		else{
			Uri uri = Uri.parse("market://details?id=" + pkgName);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(it);
		}
	}

	/**
	 * 判断packagename 是否已经安装
	 * @param context
	 * @param packageName
	 * @return
	 */
	
	public static boolean isPackageInstalled(Context context,String packageName){
		List<PackageInfo> appInfo = context.getPackageManager() .getInstalledPackages(0);
		List<String> packagenames = new ArrayList<String>();
		if(appInfo != null) {
			for(int i=0;i<appInfo.size();i++){
				String pn = appInfo.get(i).packageName;
				packagenames.add(pn);
			}
		}
		// When the package manager returns a null list, the name list stays empty and the result
		// is false.
		return   packagenames.contains(packageName);
	}

}
