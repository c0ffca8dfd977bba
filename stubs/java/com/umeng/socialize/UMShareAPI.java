// Stand-in for the Umeng social SDK (sign-in services are not rebuilt): WeChat counts as installed,
// authorisation completes at once, and the profile is a fixed stand-in account. Callbacks run
// synchronously on the caller's thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI instance = new UMShareAPI();
    /**
     * A single static flag stands for every platform and activity here, while the Umeng SDK keeps
     * authorisation separately for each platform.
     */
    private static boolean authorized;
    private UMShareConfig config;

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return platform == SHARE_MEDIA.WEIXIN;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        authorized = true;
        listener.onComplete(platform, 0, new HashMap<>());
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        String openid = "standin-openid-0001";
        Map<String, String> data = new HashMap<>();
        data.put("name", "微信用户");
        data.put("iconurl", "http://app.example/avatar/" + openid + ".png");
        data.put("openid", openid);
        data.put("accessToken", "standin-access-token");
        data.put("unionid", "standin-unionid-0001");
        listener.onStart(platform);
        listener.onComplete(platform, 2, data);
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return authorized;
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        authorized = false;
        listener.onComplete(platform, 1, new HashMap<>());
    }
}
