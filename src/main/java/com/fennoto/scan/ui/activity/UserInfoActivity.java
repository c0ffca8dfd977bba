/*
 * Profile screen that shows the signed-in user's avatar, nickname and id from UserManager and
 * offers a logout action. Logout first revokes the SHARE_MEDIA.WEIXIN authorization if one exists,
 * then clears the local session. It then posts an UPDATE_USER_INFO event on EventBus so other
 * screens can refresh, and closes. titleNoWhite, called from initView, lets the layout draw under
 * a transparent status bar on Lollipop and later.
 */
package com.fennoto.scan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.fennoto.scan.R;
import com.fennoto.scan.base.BaseActivity;
import com.fennoto.scan.base.ClickEvent;
import com.fennoto.scan.ui.model.UserManager;
import com.fennoto.scan.ui.model.UserModel;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人中心
 */
public class UserInfoActivity extends BaseActivity {

    private TextView tv_user_nick, tv_userid, tv_logout;
    private ImageView iv_head_image;
    /**
     * Callback for deleteOauth; every method is empty, so the outcome of revoking is ignored.
     */
    private UMAuthListener deleteListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, UserInfoActivity.class));
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initView() {
        initTitle(R.mipmap.ic_back3, "个人中心");
        iv_head_image = findViewById(R.id.iv_head_image);
        tv_user_nick = findViewById(R.id.tv_user_nick);
        tv_userid = findViewById(R.id.tv_userid);
        tv_logout = findViewById(R.id.tv_logout);
        titleNoWhite();
    }

    @Override
    protected void initData() {
        // getUserModel must return a non-null model here, because its fields feed the three views.
        UserModel userModel = UserManager.getInstance().getUserModel();
        //设置头像
        Glide.with(this)
                .load(userModel.getAvatar())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.ic_usericon_default)
                        .error(R.mipmap.ic_usericon_default)
                        .centerCrop())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(iv_head_image);
        tv_user_nick.setText(userModel.getNickname());
        // Appending "" converts the uid to a String before setText.
        tv_userid.setText(userModel.getUid() + "");
        tv_logout.setOnClickListener(vv -> {
            //清空登录缓存
            deleteOauth();
            UserManager.getInstance().logout();
            // Lets screens listening for UPDATE_USER_INFO refresh to the logged-out state.
            EventBus.getDefault().post(new ClickEvent(ClickEvent.Type.UPDATE_USER_INFO));
            showToast("退出登录成功");
            finish();
        });
    }


    private void deleteOauth() {
        // Revokes only when the platform reports an existing authorization.
        if (UMShareAPI.get(this).isAuthorize(this, SHARE_MEDIA.WEIXIN)) {
            UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, deleteListener);
        }
    }

    private void titleNoWhite() {
        // Spacer that fills the status bar's height; it is shown when content extends beneath the
        // bar and hidden otherwise.
        View vSystemBar = findViewById(R.id.vSystemBar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            vSystemBar.setVisibility(View.VISIBLE);
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//需要设置这个才能设置状态栏颜色
            //内容延伸到状态栏下方
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);//设置状态栏背景色
        } else {
            // Before Lollipop the status bar color can't be set, so the spacer is hidden.
            vSystemBar.setVisibility(View.GONE);
        }
    }

}
