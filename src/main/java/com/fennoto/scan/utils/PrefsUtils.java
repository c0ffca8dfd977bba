/*
 * Wraps the app's default SharedPreferences with typed write, read and remove helpers, overloaded
 * for String, boolean, float, int and long. Each write opens an editor, puts one value and calls
 * commit, which writes synchronously and returns whether it succeeded. Writes return false up
 * front on a null context or key. Reads return the stored value, or the given default when the key
 * is absent, and do no null checks of their own.
 */
package com.fennoto.scan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsUtils {

	public static boolean write(Context ctx, String key, String value) {
		// A null String is rejected because putString with null acts as a remove, which would
		// silently delete the key.
		if(ctx==null || key==null || value==null) return false;
		SharedPreferences setPre = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor edit = setPre.edit();
		edit.putString(key, value);

		return edit.commit();
	}

	public static boolean write(Context ctx, String key, boolean value) {
		if(ctx==null || key==null) return false;
		SharedPreferences setPre = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor edit = setPre.edit();
		edit.putBoolean(key, value);

		return edit.commit();
	}

	public static boolean write(Context ctx, String key, float value) {
		if(ctx==null || key==null) return false;
		SharedPreferences setPre = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor edit = setPre.edit();
		edit.putFloat(key, value);

		return edit.commit();
	}

	public static boolean write(Context ctx, String key, int value) {
		if(ctx==null || key==null) return false;
		SharedPreferences setPre = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor edit = setPre.edit();
		edit.putInt(key, value);

		return edit.commit();
	}

	public static boolean write(Context ctx, String key, long value) {
		if(ctx==null || key==null) return false;
		SharedPreferences setPre = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor edit = setPre.edit();
		edit.putLong(key, value);

		return edit.commit();
	}

	/**
	 * Overload choice follows the default's type, so the stored and requested types must match. A
	 * value saved with write(ctx, k, 3) and read with read(ctx, k, 3L) makes getLong throw
	 * ClassCastException.
	 */
	public static String read(Context ctx, String key, String defValue) {
		SharedPreferences setPre = PreferenceManager.getDefaultSharedPreferences(ctx);
		String value = setPre.getString(key, defValue);
		return value;
	}

	public static boolean read(Context ctx, String key, boolean defValue) {
		SharedPreferences setPre = PreferenceManager.getDefaultSharedPreferences(ctx);
		boolean value = setPre.getBoolean(key, defValue);
		return value;
	}

	public static float read(Context ctx, String key, float defValue) {
		SharedPreferences setPre = PreferenceManager.getDefaultSharedPreferences(ctx);
		float value = setPre.getFloat(key, defValue);
		return value;
	}

	public static int read(Context ctx, String key, int defValue) {
		SharedPreferences setPre = PreferenceManager.getDefaultSharedPreferences(ctx);
		int value = setPre.getInt(key, defValue);
		return value;
	}

	public static long read(Context ctx, String key, long defValue) {
		SharedPreferences setPre = PreferenceManager.getDefaultSharedPreferences(ctx);
		long value = setPre.getLong(key, defValue);
		return value;
	}

	/**
	 * The commit result is discarded, so callers cannot tell whether the removal was persisted.
	 */
	public static void remove(Context ctx, String key) {
		SharedPreferences setPre = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor edit = setPre.edit();
		edit.remove(key);
		edit.commit();
	}
}
