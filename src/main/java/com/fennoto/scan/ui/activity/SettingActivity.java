/*
 * Settings screen whose layout id is 0 and whose setup hooks are empty; its launcher is an
 * instance method that starts it from the given activity.
 */
package com.fennoto.scan.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.fennoto.scan.base.BaseActivity;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected int getContentView() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    public void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }
}
