/*
 * Stores small values in the app-private SharedPreferences file "data" through static methods that
 * all read one Context set by init. String lists are flattened into a single '#'-terminated string
 * and split back on read. Ints, strings and longs go straight to typed keys. init must run before
 * any other call, because every method uses the static context.
 */
package com.valbevio.sleep.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DataShare {

	@SuppressLint("StaticFieldLeak")
	static Context mContext;

	public static void init(Context context){
		mContext = context;
	}

	/**
	 * Writes ["a","b"] as "a#b#". A null or empty list writes "". commit writes synchronously, and
	 * its boolean result is ignored.
	 */
	public static void setSharedPreference(String key, List<String> values) {
		SharedPreferences preferences = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
		String value = "";
		if (values != null && values.size() > 0){
			for (int i = 0; i < values.size(); i++){
				value += values.get(i);
				value += "#";
			}
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(key, value);
			editor.commit();
		}else {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(key, "");
			editor.commit();
		}
	}

	public static List<String> getSharedPreference(String key) {

		List<String> value = new ArrayList<String>();
		String stored = "";

		SharedPreferences preferences = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
		stored = preferences.getString(key, "");
		// Splitting "a#b#" gives ["a","b"]. The empty-piece filter turns an unset key ("" splits
		// to [""]) into an empty list. It also drops empty elements, and an element containing '#'
		// comes back as several elements.
		String[] array = stored.split("#");
		for (int i = 0; i < array.length; i++){
			if (!TextUtils.isEmpty(array[i])){
				value.add(array[i]);
			}
		}
		return value;
	}


	public static void putValue(String key, int value) {
		SharedPreferences preferences = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static int getValue(String key, int defValue) {

		SharedPreferences preferences = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
		return preferences.getInt(key, defValue);
	}

	/**
	 * Same as getValue(key, 0).
	 */
	public static int getValue(String key) {

		int value = 0;
		SharedPreferences preferences = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
		value = preferences.getInt(key, value);
		return value;
	}

    public static void putValue(String key, String value) {
        SharedPreferences preferences = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getStringValue(String key) {
        SharedPreferences preferences = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }
	
	
	/**
	 * putLong unboxes the Long, so a null value throws NullPointerException.
	 */
	public static void putValue(String key, Long value) {
		SharedPreferences preferences = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	

	/**
	 * Returns 0 when the key is unset.
	 */
	public static long getLongValue(String key) {
		SharedPreferences preferences = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
		return preferences.getLong(key, 0L);
	}
}
