/*
 * Base fragment that inflates a layout chosen by the subclass and then passes the inflated view to
 * initData. It also supplies a reusable toast, a modal loading dialog with a frame animation, a
 * prompt area for empty or offline states, and a configurable title bar. Clicks on the prompt and
 * title bar are routed to overridable hooks. showLoading and cancelLoading share the lazily built
 * dialog and the loadingShown counter. onDestroyView discards the dialog, so the next showLoading
 * builds a new one. The prompt methods do nothing until initPrompt has found its views.
 */
package com.baidu.ocr.ui.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.baidu.ocr.ui.R;

/**
 *  Fragment扩展基类
 */
public abstract class OCRBaseFragment extends Fragment {

    protected String access_token = "";

    /**
     * Stays true until onViewCreated runs and is not changed again in this class.
     */
    protected boolean isHidden = true;
    private LinearLayout layPrompt;
    private ImageView ivPromptIcon;
    private TextView tvPromptText;
    private Dialog mDialog;
    private ImageView ivLoading;
    /**
     * Counts showLoading calls so that a delayed dismissal from cancelLoading can tell whether
     * loading was requested again in the meantime.
     */
    private int loadingShown;

    private TextView tvLoading;
    private Toast toast;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot lets the fragment manager attach the view to container
        // itself.
        return inflater.inflate(getContentView(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isHidden = false;
        // Runs after the view exists, so subclasses may call getView()-based helpers such as
        // initPrompt and initTitle from initData.
        initData(view);
    }

    /**
     * 先取消上一个Toast，再显示新的Toast
     *
     * @param text  需要显示的文本
     */
    public void showToast(String text) {
        // cancelToast also sets toast to null, so the null check below always creates a new Toast
        // carrying the current text.
        cancelToast();
        if (toast == null)
            toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showToasts(String text) {
        // This toast is local and never stored in the field, so cancelToast cannot cancel it and
        // it may overlap earlier toasts.
        Toast toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    /**
     * 隐藏"loading"状态
     */
    public void cancelLoading() {
        // ivLoading is only set once showLoading has built the dialog, so this does nothing if
        // loading was never shown.
        if (ivLoading != null) {
            // Dismissal waits 500 ms. If onDestroyView clears mDialog or showLoading shows it again
            // in the meantime, the check below skips it.
            final int shown = loadingShown;
            ivLoading.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && shown == loadingShown)
                        mDialog.dismiss();
                }
            }, 500);

        }
    }

    /**
     * LOADING
     */
    public void showLoading() {
        showLoading(getString(R.string.loading));
    }


    /**
     * 隐藏或显示"正在加载"，内容文本区域为自定义样式
     *
     * @param noticeText  文本显示内容；noticeText == null，代表隐藏文本内容显示区域
     */

    protected void showLoading(final String noticeText) {
        // Incremented on the caller's thread before the UI work is posted. For example,
        // cancelLoading captures 3, showLoading raises the counter to 4 within 500 ms, and the
        // pending dismissal is then skipped.
        loadingShown++;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is built on the first call and again after onDestroyView sets mDialog
                // to null. Otherwise the existing views are reused and only the text changes.
                if (mDialog == null || tvLoading == null || ivLoading == null) {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_loading, null, false);
                    tvLoading = view.findViewById(R.id.tvContent);
                    ivLoading = view.findViewById(R.id.ivLoading);
                    mDialog = new Dialog(getActivity(), R.style.dialog_transparent);
                    mDialog.setCancelable(false);
                    mDialog.setContentView(view);

                    Window window = mDialog.getWindow();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    // setMargins takes raw pixels, so this top offset is 48 px rather than
                    // density-scaled.
                    params.setMargins(0, 48, 0, 0);
                    if (window.getDecorView() != null) {
                        window.getDecorView().setLayoutParams(params);
                    }

                    mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Assumes the ivLoading drawable from the layout is an
                            // AnimationDrawable, which stops the animation whenever the dialog
                            // closes for any reason.
                            AnimationDrawable animation = (AnimationDrawable) ivLoading.getDrawable();
                            animation.stop();
                        }
                    });

                    mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Back still closes the dialog even though it is set non-cancelable.
                            // Returning false leaves the key event unconsumed.
                            if (keyCode == KeyEvent.KEYCODE_BACK) dialog.dismiss();
                            return false;
                        }
                    });
                }
                if (noticeText == null) {
                    tvLoading.setVisibility(View.GONE);
                } else {
                    tvLoading.setVisibility(View.VISIBLE);
                    tvLoading.setText(noticeText);

                }
                // A repeated call while the dialog is already showing only updates the text and
                // does not restart the animation.
                if (!mDialog.isShowing()) {
                    AnimationDrawable animation = (AnimationDrawable) ivLoading.getDrawable();
                    animation.start();
                    mDialog.show();
                }
            }
        });
    }



    /**
     * 初始化提示控件
     */
    protected void initPrompt() {
        // Must be called after the view exists, and the layout must contain layPrompt,
        // ivPromptIcon and tvPromptText. Until then layPrompt stays null and every show/hide
        // prompt method returns early.
        View rootView = getView();
        if (rootView == null) return;
        layPrompt = rootView.findViewById(R.id.layPrompt);
        ivPromptIcon = rootView.findViewById(R.id.ivPromptIcon);
        tvPromptText = rootView.findViewById(R.id.tvPromptText);
        layPrompt.setVisibility(View.GONE);
        ivPromptIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPrompt();
            }
        });
        tvPromptText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPrompt();
            }
        });
    }

    protected void showNoData() {
        showNoData(getResources().getString(R.string.no_data));
    }

    protected void showNoData(String msg) {
        if (layPrompt == null) return;
        tvPromptText.setText(msg);
        ivPromptIcon.setImageResource(R.mipmap.empty_nomsg);
        layPrompt.setVisibility(View.VISIBLE);
    }

    /**
     * img is a drawable resource id passed straight to setImageResource.
     */
    protected void showCustom(String msg, int img) {
        if (layPrompt == null) return;
        tvPromptText.setText(msg);
        ivPromptIcon.setImageResource(img);
        layPrompt.setVisibility(View.VISIBLE);
    }

    protected void showNoNetWork() {
        showNoNetWork(getResources().getString(R.string.no_network));
    }

    protected void showNoNetWork(String msg) {
        if (layPrompt == null) return;
        tvPromptText.setText(msg);
        ivPromptIcon.setImageResource(R.mipmap.empty_nomsg);
        layPrompt.setVisibility(View.VISIBLE);
    }

    protected void hidePrompt() {
        if (layPrompt == null) return;
        // Returns early when the prompt is already hidden. Otherwise setImageResource(0) clears
        // the icon and the text is emptied before hiding.
        if (layPrompt.getVisibility() == View.GONE) return;
        tvPromptText.setText("");
        ivPromptIcon.setImageResource(0);
        layPrompt.setVisibility(View.GONE);
    }

    /**
     * 公用Title栏初始化.
     */
    protected final void initTitle(String tvContent) {
        // The overloads all funnel into the five-argument form. An icon id of 0 or a null string
        // hides that slot. For example, initTitle(icon, "Title") shows the left icon and the
        // centre text and hides the other three slots.
        initTitle(0, null, tvContent, null,  0);
    }

    protected final void initTitle(int ivTitleLeft, String tvContent) {
        initTitle(ivTitleLeft, null, tvContent, null,  0);
    }

    protected final void initTitle(int ivTitleLeft, String tvContent, String tvTitleRight) {
        initTitle(ivTitleLeft, null, tvContent, tvTitleRight, 0);
    }

    protected final void initTitle(int ivTitleLeft, String tvContent, int ivTitleRight) {
        initTitle(ivTitleLeft, null, tvContent, null, ivTitleRight);
    }

    protected final void initTitle(String tvTitleLeft, String tvContent, String tvTitleRight) {
        initTitle(0, tvTitleLeft, tvContent, tvTitleRight, 0);
    }

    protected final void initTitle(int ivTitleLeft, String tvTitleLeft, String tvContent, String tvTitleRight, int ivTitleRight) {
        View rootView = getView();
        // Returns silently before the view exists. The layout must contain all five title view
        // ids.
        if (rootView == null) return;
        ImageView ivLeft = rootView.findViewById(R.id.iv_title_left);
        ImageView ivRight = rootView.findViewById(R.id.iv_title_right);
        TextView tvLeft = rootView.findViewById(R.id.tv_title_left);
        TextView tvCenter = rootView.findViewById(R.id.tv_title_content);
        TextView tvRight = rootView.findViewById(R.id.tv_title_right);
        // 左侧图标处理
        if (ivTitleLeft == 0) {
            ivLeft.setVisibility(View.GONE);
        } else {
            ivLeft.setVisibility(View.VISIBLE);
            ivLeft.setImageResource(ivTitleLeft);
            // The left icon and the left text both call onClickTitleLeft, so a subclass handles
            // either with one override.
            ivLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickTitleLeft(v);
                }
            });
        }
        // 右侧图标处理
        if (ivTitleRight == 0) {
            ivRight.setVisibility(View.GONE);
        } else {
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setImageResource(ivTitleRight);
            ivRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickTitleRight(v);
                }
            });
        }
        // 左偏移文本处理
        if (tvTitleLeft == null) {
            tvLeft.setVisibility(View.GONE);
        } else {
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText(tvTitleLeft);
            tvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickTitleLeft(v);
                }
            });
        }
        // 中心文本处理
        if (tvContent == null) {
            // The centre text gets no click listener, unlike the four side slots.
            tvCenter.setVisibility(View.GONE);
        } else {
            tvCenter.setVisibility(View.VISIBLE);
            tvCenter.setText(tvContent);
        }
        // 右偏移文本处理
        if (tvTitleRight == null) {
            tvRight.setVisibility(View.GONE);
        } else {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(tvTitleRight);
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickTitleRight(v);
                }
            });
        }
    }

    /**
     * Default hooks do nothing; subclasses override the ones they need.
     */
    public void onClickPrompt() {}

    protected void onClickTitleLeft(View view) {}

    protected void onClickTitleRight(View view) {}

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Dismissing here closes the dialog with the view. Nulling the field makes any pending
        // cancelLoading runnable skip the dismissal and forces showLoading to build a fresh
        // dialog.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        super.onDestroyView();
    }

    /** 获取布局文件 */
    protected abstract int getContentView();

    /** 初始化数据 */
    protected abstract void initData(View view);
}
