package com.baidu.ocr.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.baidu.ocr.ui.R;

/**
 *  Activity扩展基类: the activity twin of OCRBaseFragment.
 */
public abstract class OCRBaseActivity extends FragmentActivity {

    private LinearLayout layPrompt;
    private ImageView ivPromptIcon;
    private TextView tvPromptText;
    private Dialog mDialog;
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 means the screen has no layout of its own.
        if (getContentView() != 0) setContentView(getContentView());
        initView();
        initData();
    }

    /**
     * A new, not yet shown loading dialog (R.layout.layout_loading). Its animation runs while it
     * shows. flag: whether Back may cancel it.
     */
    public static Dialog getLoadingDialog(Context ctx, String message, boolean flag) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.layout_loading, null, false);
        TextView tvContent = view.findViewById(R.id.tvContent);
        ImageView ivLoading = view.findViewById(R.id.ivLoading);
        tvContent.setText(message);
        Dialog dialog = new Dialog(ctx, R.style.dialog_transparent);
        dialog.setCancelable(flag);
        dialog.setContentView(view);
        // The loading image's drawable is an <animation-list>.
        AnimationDrawable animation = (AnimationDrawable) ivLoading.getDrawable();
        dialog.setOnShowListener(d -> animation.start());
        dialog.setOnDismissListener(d -> animation.stop());
        return dialog;
    }

    /** 先取消上一个Toast，再显示新的Toast (any thread). */
    public void showToast(String text) {
        runOnUiThread(() -> {
            if (toast != null) toast.cancel();
            toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
            toast.show();
        });
    }

    public void showLoading() {
        showLoading(getString(R.string.loading));
    }

    /** 显示"正在加载" (any thread); while it shows, another call only changes the text. */
    public void showLoading(final String noticeText) {
        runOnUiThread(() -> {
            if (mDialog == null) {
                mDialog = getLoadingDialog(this, noticeText, false);
            } else {
                ((TextView) mDialog.findViewById(R.id.tvContent)).setText(noticeText);
            }
            if (!mDialog.isShowing()) mDialog.show();
        });
    }

    /** 隐藏"loading"状态 (any thread; safe before showLoading and after onDestroy). */
    public void cancelLoading() {
        runOnUiThread(() -> {
            if (mDialog != null) mDialog.dismiss();
        });
    }

    /**
     * 初始化提示控件: the layout must include layout_prompt.
     */
    protected void initPrompt() {
        layPrompt = findViewById(R.id.layPrompt);
        ivPromptIcon = findViewById(R.id.ivPromptIcon);
        tvPromptText = findViewById(R.id.tvPromptText);
        layPrompt.setVisibility(View.GONE);
    }

    protected void showNoData() {
        showNoData(getString(R.string.no_data));
    }

    protected void showNoData(String msg) {
        if (layPrompt == null) return;
        tvPromptText.setText(msg);
        ivPromptIcon.setImageResource(R.mipmap.empty_nomsg);
        layPrompt.setVisibility(View.VISIBLE);
    }

    protected void hidePrompt() {
        if (layPrompt == null) return;
        tvPromptText.setText("");
        ivPromptIcon.setImageResource(0);
        layPrompt.setVisibility(View.GONE);
    }

    /**
     * 公用Title栏初始化 (layout_title); may be called again to change it.
     */
    protected final void initTitle(int ivTitleLeft, String tvContent) {
        initTitle(ivTitleLeft, null, tvContent, null, 0);
    }

    protected final void initTitle(int ivTitleLeft, String tvContent, String tvTitleRight) {
        initTitle(ivTitleLeft, null, tvContent, tvTitleRight, 0);
    }

    protected final void initTitle(int ivTitleLeft, String tvContent, int ivTitleRight) {
        initTitle(ivTitleLeft, null, tvContent, null, ivTitleRight);
    }

    /**
     * 0 hides an icon and null hides a text. The left icon and text call onClickTitleLeft, the
     * right ones onClickTitleRight.
     */
    protected final void initTitle(int ivTitleLeft, String tvTitleLeft, String tvContent, String tvTitleRight, int ivTitleRight) {
        ImageView ivLeft = findViewById(R.id.iv_title_left);
        TextView tvLeft = findViewById(R.id.tv_title_left);
        TextView tvCenter = findViewById(R.id.tv_title_content);
        TextView tvRight = findViewById(R.id.tv_title_right);
        ImageView ivRight = findViewById(R.id.iv_title_right);
        ivLeft.setVisibility(ivTitleLeft == 0 ? View.GONE : View.VISIBLE);
        if (ivTitleLeft != 0) ivLeft.setImageResource(ivTitleLeft);
        ivLeft.setOnClickListener(this::onClickTitleLeft);
        tvLeft.setVisibility(tvTitleLeft == null ? View.GONE : View.VISIBLE);
        tvLeft.setText(tvTitleLeft);
        tvLeft.setOnClickListener(this::onClickTitleLeft);
        tvCenter.setVisibility(tvContent == null ? View.GONE : View.VISIBLE);
        tvCenter.setText(tvContent);
        tvRight.setVisibility(tvTitleRight == null ? View.GONE : View.VISIBLE);
        tvRight.setText(tvTitleRight);
        tvRight.setOnClickListener(this::onClickTitleRight);
        ivRight.setVisibility(ivTitleRight == 0 ? View.GONE : View.VISIBLE);
        if (ivTitleRight != 0) ivRight.setImageResource(ivTitleRight);
        ivRight.setOnClickListener(this::onClickTitleRight);
    }

    /** 返回 by default. */
    protected void onClickTitleLeft(View view) {
        finish();
    }

    protected void onClickTitleRight(View view) {
    }

    @Override
    protected void onDestroy() {
        // The dialog must not outlive the window; a later cancelLoading finds nothing to dismiss.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        super.onDestroy();
    }

    /** 获取布局文件 (0: none) */
    protected abstract int getContentView();

    /** 初始化控件 */
    protected abstract void initView();

    /** 初始化数据 */
    protected abstract void initData();
}
