/*
 * Keeps push tokens in a private preferences file under "push_type_" plus the type. For example,
 * type 2 is stored at push_type_2.
 */
package com.renbelia.pushlib.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PushSP {
	
	private static final String SP_NAME = "pushinfo";
	
	public static boolean putToken(Context context, int pushType, String token){
		final String KEY = "push_type_" + pushType;
		// commit writes synchronously and returns whether it succeeded.
		return putString(context, KEY, token);
	}
	
	public static String getToken(Context context, int pushType) {
		final String KEY = "push_type_" + pushType;
		return getString(context, KEY);
		
	}

	private static String getString(Context context, final String KEY) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		// An unset key yields the empty string, not null.
		return sp.getString(KEY, "");
	}
	
	private static boolean putString(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		return sp.edit().putString(key, value).commit();
	}


	
	
}
