/*
 * Wraps one named, app-private SharedPreferences file for subclasses: the constructor opens the
 * file and keeps one editor, each setter writes through that editor and commits at once, and each
 * getter reads straight from the file.
 */
package com.baidu.ocr.ui.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地持久化工具类
 */
public abstract class BaseSP{

    private SharedPreferences mPref;
    private SharedPreferences.Editor mEditor;

    public BaseSP(Context context,String name){
        mPref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // One editor is created here and reused by every setter for the object's whole life.
        mEditor = mPref.edit();
    }

    public void setString(String key, String value) {
        if(mEditor == null){
            return;
        }
        // commit() writes synchronously before returning, so the value is already persisted when
        // the call ends.
        mEditor.putString(key, value).commit();
    }

    public String getString(String key, String defValue) {
        // If the preferences are missing, "" is returned rather than defValue; the boolean, long
        // and int getters likewise fall back to false or 0.
        return mPref != null ? mPref.getString(key, defValue) : "";
    }

    public <T> void setBoolean(String key, boolean value) {
        if(mEditor == null){
            return;
        }
        mEditor.putBoolean(key,value);
        mEditor.commit();
    }

    public <T> boolean getBoolean(T key, boolean defValue) {
        // Getters cast the key to String while setters call toString(), so only String keys read
        // back what was stored.
        return mPref != null ? mPref.getBoolean((String) key, defValue) : false;
    }

    public <T> void setLong(T key, long value){
        if(mEditor == null){
            return;
        }
        mEditor.putLong(key.toString(),value);
        mEditor.commit();
    }

    public <T> long getLong(T key,long defValue){
        return mPref != null ? mPref.getLong((String)key,defValue):0;
    }

    public <T> void setInt(T key, int value){
        if(mEditor == null){
            return;
        }
        mEditor.putInt(key.toString(),value);
        mEditor.commit();
    }

    public <T> int getInt(T key,int defValue){
        return mPref != null ? mPref.getInt((String)key,defValue):0;
    }

}
