/*
 * Shows the signed-in user's avatar and nickname, or a default icon and a login prompt, and routes
 * taps on the profile rows. updateUserInfo reads UserManager and runs from initData, onResume and
 * each UPDATE_USER_INFO click event, so the header follows login changes. While no one is logged
 * in, onClick sends every tap to LoginActivity. Otherwise the avatar and settings rows open
 * UserInfoActivity, and feedback and about open their own screens. Clear-cache and check-update
 * show the loading indicator for 2000 ms and then a fixed toast.
 */
package com.fennoto.scan.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.fennoto.scan.R;
import com.fennoto.scan.base.BaseFragment;
import com.fennoto.scan.base.ClickEvent;
import com.fennoto.scan.ui.activity.AboutusActivity;
import com.fennoto.scan.ui.activity.FeedBackActivity;
import com.fennoto.scan.ui.activity.LoginActivity;
import com.fennoto.scan.ui.activity.UserInfoActivity;
import com.fennoto.scan.ui.model.UserManager;
import com.fennoto.scan.ui.model.UserModel;

public class MyFragment extends BaseFragment implements View.OnClickListener {
  private ImageView iv_head_image;
  private TextView tv_user_name;
  private TextView tv_user_name_label;


  @Override
  protected int getContentView() {
    return R.layout.fragment_my;
  }

  @Override
  protected void initData(View view) {
    setTitleBar(view);
    iv_head_image = view.findViewById(R.id.iv_head_image);
    tv_user_name = view.findViewById(R.id.tv_user_name);
    tv_user_name_label = view.findViewById(R.id.tv_user_name_label);
    iv_head_image.setOnClickListener(this);
    view.findViewById(R.id.rl_clear_cache).setOnClickListener(this);
    view.findViewById(R.id.rl_check_update).setOnClickListener(this);
    view.findViewById(R.id.rl_feed_back).setOnClickListener(this);
    view.findViewById(R.id.rl_about_us).setOnClickListener(this);
    view.findViewById(R.id.rl_setting).setOnClickListener(this);
    updateUserInfo();
  }

  /**
   * On Lollipop and later, the status bar is made transparent with content under it, and the
   * vSystemBar spacer is shown. Below that, the spacer is hidden and the translucent flag is set
   * on the window's attributes object.
   */
  private void setTitleBar(View view) {
    View sbv = view.findViewById(R.id.vSystemBar);
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
      Window window = getActivity().getWindow();
      final int flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.getDecorView().setSystemUiVisibility(flags);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(Color.TRANSPARENT);
      sbv.setVisibility(View.VISIBLE);
    } else {
      sbv.setVisibility(View.GONE);
      WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
      params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    }
  }

  @Override
  public void onClickEvent(ClickEvent event) {
    // super is called first; of the event types, only UPDATE_USER_INFO refreshes the header.
    super.onClickEvent(event);
    if (event.type == ClickEvent.Type.UPDATE_USER_INFO) {
      updateUserInfo();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    updateUserInfo();
  }

  private void updateUserInfo() {
    if (UserManager.getInstance().isLogin()) {
      UserModel userModel = UserManager.getInstance().getUserModel();
      // The default icon shows while the avatar loads and if the load fails, and the loaded image
      // is cropped to a circle.
      Glide.with(getActivity()).load(userModel.getAvatar())
          .apply(new RequestOptions()
              .placeholder(R.mipmap.ic_usericon_default)
              .error(R.mipmap.ic_usericon_default)
              .centerCrop())
          .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_head_image);
      tv_user_name.setText(userModel.getNickname());
      // The label under the name is shown only while logged out, next to the "请登录" prompt.
      tv_user_name_label.setVisibility(View.GONE);
    } else {
      iv_head_image.setImageResource(R.mipmap.ic_usericon_default);
      tv_user_name.setText("请登录");
      tv_user_name_label.setVisibility(View.VISIBLE);
    }
  }

  @SuppressLint("CheckResult")
  @Override
  public void onClick(View v) {
    // A tap on any of the six registered views while logged out opens LoginActivity and skips the
    // switch.
    if (!UserManager.getInstance().isLogin()) {
      LoginActivity.startActivity(getActivity());
      return;
    }
    switch (v.getId()) {
      case R.id.iv_head_image:
        UserInfoActivity.startActivity(getActivity());
        break;
      case R.id.rl_clear_cache:
        showLoading();
        // Only the loading indicator and a toast happen in this branch. The runnable is posted
        // through tv_user_name, so it runs on the main thread 2000 ms later.
        tv_user_name.postDelayed(() -> {
          cancelLoading();
          showToast("缓存清除完成");
        }, 2000);
        break;
      case R.id.rl_check_update:
        showLoading();
        tv_user_name.postDelayed(() -> {
          cancelLoading();
          showToast("已是最新版本");
        }, 2000);
        break;
      case R.id.rl_feed_back:
        FeedBackActivity.startActivity(getActivity());
        break;
      case R.id.rl_about_us:
        AboutusActivity.startActivity(getActivity());
        break;
      case R.id.rl_setting:
        // The settings row opens the same UserInfoActivity as the avatar.
        UserInfoActivity.startActivity(getActivity());
        break;
    }
  }

  
}
