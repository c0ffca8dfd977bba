/*
 * Shows a single result image and offers three ways to pass it on. The user can share the image
 * file directly, open PDFPreviewActivity with a one-item list, or upload the image for conversion
 * to a Word file and share that. The path comes from the "result" extra, and every action reads it
 * through file_path. The Word option calls OCRRecognizeService asynchronously behind a loading
 * indicator that both callbacks close.
 */
package com.fennoto.scan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.ocr.ui.config.PapersConfig;
import com.baidu.ocr.ui.service.OCRRecognizeService;
import com.baidu.ocr.ui.util.FileUtils;
import com.baidu.ocr.ui.util.LitePalImageUtils;
import com.fennoto.scan.R;
import com.fennoto.scan.base.BaseActivity;
import com.fennoto.scan.utils.PDFSaveUtils;
import com.fennoto.scan.utils.ShareUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 分享
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_file;
    /**
     * Image path from the "result" extra; null if the launcher left it out.
     */
    private String file_path;

    /**
     * Plain start; no result is expected back.
     */
    public static void startActivity(Activity activity, String resultPath) {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("result", resultPath);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_share;
    }

    @Override
    protected void initView() {
        initTitle(R.mipmap.ic_back1, "分享");
        iv_file = findViewById(R.id.iv_file);
        findViewById(R.id.tv_share).setOnClickListener(this);
        findViewById(R.id.tv_pdf).setOnClickListener(this);
        findViewById(R.id.tv_word).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        file_path = getIntent().getStringExtra("result");
        // decodeFile returns null for an unreadable path, which leaves the view empty.
        Bitmap bitmap = BitmapFactory.decodeFile(file_path);
        iv_file.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share:
                ShareUtils.shareImage(this, file_path);
                break;
            case R.id.tv_pdf:
                // The PDF preview takes a list, so the single image is wrapped in one.
                ArrayList<String> flieList = new ArrayList<>();
                flieList.add(file_path);
                PDFPreviewActivity.startActivity(this, flieList);
                break;
            case R.id.tv_word:
                downloadWord();
                break;
        }
    }

    /**
     * 生成word任务
     */
    private void downloadWord() {
        // Loading stays up until onResult or onFailed runs.
        showLoading();
        OCRRecognizeService.recWordRequest(file_path, "图片转word", new OCRRecognizeService.OCRRecognizeListener() {
            @Override
            public void onResult(Object result) {
                cancelLoading();
                // Only a File result is acted on; any other type just dismisses the loading.
                if (result instanceof File) {
                    File file = (File) result;
                    // Records the generated file as 图片转word before the share sheet opens.
                    LitePalImageUtils.litePalSave("图片转word", PapersConfig.PapersType.PAPERS_TYPE_WORD, file.getAbsolutePath());
                    // The Word file is shared with the same helper used for PDFs.
                    ShareUtils.sharePdffile(ShareActivity.this, file.getAbsolutePath());
                }
            }

            @Override
            public void onFailed(String message) {
                cancelLoading();
                // The failure message from the service is shown to the user unchanged.
                showToast(message);
            }
        });
    }

    /**
     * 启动PDF异步线程
     */
    public class PdfCreateAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Shows loading on creation, so the indicator spans the whole background run.
         */
        public PdfCreateAsyncTask() {
            showLoading();
        }

        @Override
        protected String doInBackground(String... strings) {
            ArrayList<String> flieList = new ArrayList<>();
            flieList.add(file_path);
            // Builds a one-page PDF in the temp PDF directory and returns its path to
            // onPostExecute.
            String pdfPath = PDFSaveUtils.createPdfAndSave(flieList, FileUtils.getSavePDFTempPath().getPath(), false);
            return pdfPath;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            cancelLoading();
            // A null or empty path means no PDF was made, so nothing is shared.
            if (!TextUtils.isEmpty(s)) {
                ShareUtils.sharePdffile(ShareActivity.this, s);
            }
        }
    }
}
