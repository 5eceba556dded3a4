/*
 * Reads one string meta-data value of the application through the package manager, giving null
 * when the key is absent or any lookup step throws.
 */
package com.garvinor.doutu.push;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {

	/** 读取AndroidManifest.xml中application的meta-data，没有时返回null */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString(metaKey);
		} catch (Exception e) {
			return null;
		}
	}
}
