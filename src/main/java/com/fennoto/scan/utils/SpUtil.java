/*
 * Keeps one SpUtil, a BaseSP opened under the name init_sp, as a lazily created synchronized
 * singleton and declares key constants for stored values. getInstance builds it on the first call
 * with that call's context, and every call replaces the static mContext that getAndroidId uses to
 * read the device's ANDROID_ID.
 */
package com.fennoto.scan.utils;

import android.content.Context;
import android.provider.Settings;

import com.baidu.ocr.ui.util.BaseSP;

public class SpUtil extends BaseSP {

    private static SpUtil mPreferences;
    public static Context mContext;

    public SpUtil(Context context, String name) {
        super(context, name);
    }


    /**
     * Later calls never rebuild the store; they only swap mContext. getAndroidId throws a
     * NullPointerException if getInstance has never run.
     */
    public static synchronized SpUtil getInstance(Context context) {
        if (mPreferences == null) {
            mPreferences = new SpUtil(context, "init_sp");
        }
        mContext = context;
        return mPreferences;
    }

    /**
     * 首次启动位置权限
     */
    public static final String FIRST_LAUNCH_LOCATION = "FIRST_LAUNCH_LOCATION";
    /**
     * OAID
     */
    public static final String OAID = "oaid";
    /**
     * 用以获取android id
     */
    public String getAndroidId() {
        String androidID = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidID;
    }

    /**
     * 主页广告次数
     */
    public static final String MAIN_AD_TIME = "m_a_t";
    /**
     * 激励视频广告次数 - 位置
     */
    public static final String REWARD_LOCATION_AD_TIME = "r_l_a_t";
    /**
     * 激励视频广告次数 - 设备权限
     */
    public static final String REWARD_DEVICE_AD_TIME = "r_d_a_t";

    /**
     * 应用是否被激活
     */
    public static final String APP_ACTIVATION = "app_activation";
    /**
     * 应用首次安装
     */
    public static final String APP_FIRST_INSTALL = "app_first_install";
    /**
     * 主页面权限弹出框展示
     */
    public static final String PERMISSION_DIALOG_SHOW = "p_d_s";


}
