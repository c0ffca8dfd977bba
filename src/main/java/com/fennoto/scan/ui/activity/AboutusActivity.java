/*
 * Shows the about screen: a title with a back icon, the installed app's version name, and two
 * links that open the service terms and the privacy policy in BrowserActivity. Each link passes a
 * title and a URL as intent extras, which that activity reads to set its header and choose what to
 * load.
 */
package com.fennoto.scan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.fennoto.scan.R;
import com.fennoto.scan.base.BaseActivity;

public class AboutusActivity extends BaseActivity {
    private TextView tv_user_banebn;
    /**
     * Launches this screen from the given activity; it needs no extras.
     */
    public static void startActivity(Activity activity) {
        Intent i = new Intent(activity, AboutusActivity.class);
        activity.startActivity(i);
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        initTitle(R.mipmap.ic_back1,"关于我们");
        tv_user_banebn = findViewById(R.id.tv_user_banebn);
        findViewById(R.id.tv_user_xieyi).setOnClickListener(v -> {
            Intent intent = new Intent(this , BrowserActivity.class);
            intent.putExtra("web_title" , "服务协议");
            intent.putExtra("web_url" , "https://agreement.example/use.html");
            startActivity(intent);
        });

        findViewById(R.id.tv_user_yinsi).setOnClickListener(v -> {
            Intent intent = new Intent(this , BrowserActivity.class);
            intent.putExtra("web_title" , "隐私政策");
            intent.putExtra("web_url" , "https://agreement.example/privacy.html");
            startActivity(intent);
        });

        // If the package lookup fails, the error is caught and printed, and the version text stays
        // as the layout set it.
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(),0);
            String versionName = packageInfo.versionName;
            tv_user_banebn.setText(versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
