/*
 * Collects feedback text and a contact field and checks that both are filled. It then shows a
 * loading indicator for two seconds before a success toast. The submit listener is attached in
 * initData, so initView must already have found the views.
 */
package com.fennoto.scan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.fennoto.scan.R;
import com.fennoto.scan.base.BaseActivity;

public class FeedBackActivity extends BaseActivity {
    private EditText et_input_content;
    private EditText et_input_phone;
    private TextView tv_submit;


    @Override
    protected int getContentView() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void initData() {
        tv_submit.setOnClickListener(v -> {
            submitFeedBack();
        });
    }

    @Override
    protected void initView() {
        initTitle(R.mipmap.ic_back1,"意见反馈");
        et_input_content = findViewById(R.id.et_input_content);
        et_input_phone = findViewById(R.id.et_input_phone);
        tv_submit = findViewById(R.id.tv_submit);
    }

    /**
     * Launches this screen from the given activity with no extras.
     */
    public static void startActivity(Activity activity) {
        Intent i = new Intent(activity, FeedBackActivity.class);
        activity.startActivity(i);
    }

    private void submitFeedBack(){
        String content = et_input_content.getText().toString();
        String phone = et_input_phone.getText().toString();
        // An empty field stops submission with a toast naming it.
        if(TextUtils.isEmpty(content)){
            showToast("请输入反馈内容");
            return;
        }
        if(TextUtils.isEmpty(phone)){
            showToast("请输入联系方式");
            return;
        }
        showLoading();
        // Posting on the submit view runs the hide and the toast 2000 ms later on the UI thread.
        tv_submit.postDelayed(() -> {
            cancelLoading();
            showToast("提交成功");

        } , 2000);
    }
}
