/*
 * A consent dialog that cannot be cancelled by the back key or an outside touch. It shows the
 * agreement text with two tappable titles, plus separate privacy and service views; each of these
 * opens BrowserActivity with a title and a page address as extras. The dialog closes through its
 * use button or its close view. Each of those calls cancel() first and then reports onConfirmed or
 * onCancel to the callback given to the constructor, if that callback is not null. onCreate binds
 * the views, and initRegistSpanString turns the two bracketed titles in the text into links.
 */
package com.fennoto.scan.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fennoto.scan.R;
import com.fennoto.scan.ui.activity.BrowserActivity;

public class PermissionStatementDialog extends Dialog {

    /**
     * The span offsets in initRegistSpanString are fixed character indices into this exact text.
     * Any edit before or inside the two bracketed titles moves them, and the links then cover the
     * wrong characters.
     */
    private String agreement = "感谢您选择 全能双开王 App！我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》与《服务协议》内的所有条款。";

    /**
     * Used by the two closing buttons; it may be null, in which case tapping them only closes the
     * dialog.
     */
    private ConfirmedCallback callback;
    private TextView tv_privacy;
    private TextView tv_service;
    private TextView iv_close;
    private Button btn_use;
    private TextView tv_desc;
    private TextView tv_app_name;

    public PermissionStatementDialog(Context context, ConfirmedCallback callback) {
        super(context, R.style.dialog);
        this.callback = callback;
        // Back presses and outside touches do not dismiss the dialog, so the user can only leave
        // it through the two closing views wired in onCreate.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_statement);
        tv_privacy = findViewById(R.id.tv_privacy);
        tv_service = findViewById(R.id.tv_service);
        iv_close = findViewById(R.id.iv_close);
        btn_use = findViewById(R.id.btn_use);
        tv_desc = findViewById(R.id.tv_desc);
        tv_app_name = findViewById(R.id.tv_permission_name);
        initRegistSpanString(tv_desc);
        tv_privacy.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), BrowserActivity.class);
            intent.putExtra("web_title", "隐私政策");
            intent.putExtra("web_url", "https://docs.scan-app.example/agreement/scaning/privacy.html");
            getContext().startActivity(intent);
        });
        tv_service.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), BrowserActivity.class);
            intent.putExtra("web_title", "服务协议");
            intent.putExtra("web_url", "https://docs.scan-app.example/agreement/scaning/use.html");
            getContext().startActivity(intent);
        });
        btn_use.setOnClickListener(v -> {
            // cancel() runs before the callback, so the dialog is already closing when onConfirmed
            // runs.
            cancel();
            if (callback != null) {
                callback.onConfirmed();
            }
        });
        iv_close.setOnClickListener(v -> {
            cancel();
            if (callback != null) {
                callback.onCancel();
            }
        });
    }

    /**
     * Marks each bracketed title in the agreement text with a ClickableSpan and a blue
     * ForegroundColorSpan. The click handlers open the same pages as tv_service and tv_privacy.
     * With SPAN_EXCLUSIVE_INCLUSIVE, text inserted right after a title's end would join that
     * title's span.
     */
    private void initRegistSpanString(TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(agreement);
        // 73..79 covers 《服务协议》, 66..72 covers 《隐私政策》 in the agreement text
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(getContext(), BrowserActivity.class);
                intent.putExtra("web_title", "服务协议");
                intent.putExtra("web_url", "https://docs.scan-app.example/agreement/scaning/use.html");
                getContext().startActivity(intent);
            }
        }, 73, 79, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(getContext(), BrowserActivity.class);
                intent.putExtra("web_title", "隐私政策");
                intent.putExtra("web_url", "https://docs.scan-app.example/agreement/scaning/privacy.html");
                getContext().startActivity(intent);
            }
        }, 66, 72, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#1B72FE")), 66, 72, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#1B72FE")), 73, 79, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(builder);
        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the titles
        // are coloured but do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Implemented by whoever creates the dialog; each tap on the use button or the close view
     * calls one of these after cancel().
     */
    public interface ConfirmedCallback {
        void onConfirmed();

        void onCancel();
    }
}
