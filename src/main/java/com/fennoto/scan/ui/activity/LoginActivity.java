/*
 * Signs the user in with WeChat through the UMeng social SDK and then with the app's own server. A
 * tap on the login row checks the agreement box and the WeChat install, shows the loading
 * indicator and starts authorization; authListener then asks for the profile, infoAuthListener
 * passes it to login, and login posts it to Api.login. A parsed user is saved, a
 * GET_ACCESS_TOKEN_SUCCESS event is posted and the screen closes; every error or cancel along the
 * chain only hides the indicator. The two text views open the agreement pages in BrowserActivity.
 */
package com.fennoto.scan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fennoto.scan.R;
import com.fennoto.scan.base.BaseActivity;
import com.fennoto.scan.base.ClickEvent;
import com.fennoto.scan.config.Api;
import com.fennoto.scan.ui.model.UserManager;
import com.fennoto.scan.ui.model.UserModel;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    private RelativeLayout rl_wx_login;
    private CheckBox checkbox;
    private TextView tv_user_xieyi, tv_user_yinsi;

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        initTitle(R.mipmap.ic_back1, "");
        rl_wx_login = findViewById(R.id.rl_wx_login);
        checkbox = findViewById(R.id.checkbox);
        tv_user_xieyi = findViewById(R.id.tv_user_xieyi);
        tv_user_yinsi = findViewById(R.id.tv_user_yinsi);
    }

    @Override
    protected void initData() {
        rl_wx_login.setOnClickListener(v -> {
            // Both checks return before showLoading, so a refusal leaves no indicator to hide.
            if (!checkbox.isChecked()) {
                showToast("请阅读并同意相关协议");
                return;
            }
            if (!UMShareAPI.get(LoginActivity.this).isInstall(LoginActivity.this, SHARE_MEDIA.WEIXIN)) {
                showToast("您还未安装微信客户端");
                return;
            }
            showLoading();
            UMShareConfig config = new UMShareConfig();
            // The config is set on UMShareAPI before authorization starts, so the later
            // getPlatformInfo call runs with it.
            config.isNeedAuthOnGetUserInfo(true);
            UMShareAPI.get(LoginActivity.this).setShareConfig(config);
            UMShareAPI.get(LoginActivity.this).doOauthVerify(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
        });
        tv_user_xieyi.setOnClickListener(v -> {
            Intent intent = new Intent(this, BrowserActivity.class);
            // Both links use the "web_title" and "web_url" extras, differing only in their values.
            intent.putExtra("web_title", "服务协议");
            intent.putExtra("web_url", "https://api.docs-host.example/agreement/scaning/use.html");
            startActivity(intent);
        });
        tv_user_yinsi.setOnClickListener(v -> {
            Intent intent = new Intent(this, BrowserActivity.class);
            intent.putExtra("web_title", "隐私政策");
            intent.putExtra("web_url", "https://api.docs-host.example/agreement/scaning/privacy.html");
            startActivity(intent);
        });
    }

    /**
     * First step: a successful authorization only triggers the profile request; the map passed
     * here is not used.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> data) {
            UMShareAPI.get(LoginActivity.this)
                    .getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, infoAuthListener);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            cancelLoading();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            cancelLoading();
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    };

    /**
     * Second step: the profile map from WeChat is the input to login, and the indicator stays up
     * until the server call ends.
     */
    private UMAuthListener infoAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> data) {
            Log.d("onComplete", String.valueOf(data.keySet()));
            login(data);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            cancelLoading();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            cancelLoading();
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    };

    /**
     * Sends the WeChat profile fields under the server's parameter names; Map.get gives null for
     * any key the SDK did not return.
     */
    private void login(Map<String, String> data) {
        OkHttpUtils.post()
                .url(Api.login)
                .addParam("nickname", data.get("name"))
                .addParam("avatar", data.get("iconurl"))
                .addParam("appOpenid", data.get("openid"))
                .addParam("token", data.get("accessToken"))
                .addParam("unionid", data.get("unionid"))
                .build()
                .execute(new Callback<UserModel>() {
                    @Override
                    public UserModel parseNetworkResponse(Response response, int id) throws Exception {
                        // A user is built only when the body is non-empty, "code" is 0 and "data"
                        // is non-empty; for example {"code":1} or an empty "data" returns null.
                        String json = response.body().string();
                        if (!TextUtils.isEmpty(json)) {
                            JSONObject jsonObject = new JSONObject(json);
                            if (jsonObject.has("code") && jsonObject.getInt("code") == 0 &&
                                    jsonObject.has("data") && !TextUtils.isEmpty(jsonObject.getString("data"))) {
                                String data = jsonObject.getString("data");
                                UserModel userModel = new Gson().fromJson(data, UserModel.class);
                                return userModel;
                            }
                        }
                        return null;
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e, int id) {
                        cancelLoading();
                    }

                    @Override
                    public void onResponse(UserModel response, int id) {
                        cancelLoading();
                        // A null user, from a rejected or unusable reply, hides the indicator but
                        // leaves the screen open.
                        if (response != null) {
                            UserManager.getInstance().save(response);
                            // The user is saved before the event is posted, and the screen
                            // finishes last.
                            EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.GET_ACCESS_TOKEN_SUCCESS));
                            finish();
                        }
                    }
                });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_login;
    }


}
