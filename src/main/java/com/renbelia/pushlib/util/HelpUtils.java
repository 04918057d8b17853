/*
 * Reads one string from the app's manifest meta-data by key.
 */
package com.renbelia.pushlib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class HelpUtils {

	//获取manifest中信息
	public static String getMainfestInfo(Context mContext, String labelName){
		String lableInfo = "";
		try {
			ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(
					mContext.getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
			lableInfo = appInfo.metaData.getString(labelName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return lableInfo;
	}

}
