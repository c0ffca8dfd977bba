/*
 * Shows a list of image files as A4-proportioned page previews and builds a PDF from them in the
 * background so it can be shared. initData closes the screen when the list is null or empty.
 * Otherwise it draws the pages and starts PdfCreateAsyncTask, which writes the PDF to a temp path
 * and stores that path in pdfFilePath. Adding a page through the camera appends its path to
 * filePathList, redraws the pages and starts the PDF build again. Sharing waits until pdfFilePath
 * has been set. filePathList and pdfFilePath are shared between the UI thread and the background
 * task.
 */
package com.fennoto.scan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.baidu.ocr.ui.camera.CameraAddActivity;
import com.baidu.ocr.ui.config.CameraRequestConfig;
import com.baidu.ocr.ui.util.DimensionUtil;
import com.baidu.ocr.ui.util.FileUtils;
import com.fennoto.scan.R;
import com.fennoto.scan.base.BaseActivity;
import com.fennoto.scan.utils.PDFSaveUtils;
import com.fennoto.scan.utils.ShareUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * pdf预览
 */
public class PDFPreviewActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_pdf_image;
    private ArrayList<String> filePathList;
    /**
     * When true, every page shows the watermark image. createPdfView reads this flag each time it
     * rebuilds the pages.
     */
    private boolean showWaterMark = false;
    /**
     * Null until the first background build finishes; tv_share does nothing while it is empty.
     */
    private String pdfFilePath;

    /**
     * Passes the page image paths under "file_path_list" and starts the activity with request code
     * 1003.
     */
    public static void startActivity(Activity activity, ArrayList<String> filePath) {
        Intent intent = new Intent(activity, PDFPreviewActivity.class);
        intent.putExtra("file_path_list", filePath);
        activity.startActivityForResult(intent, 1003);
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_pdf_preview;
    }

    @Override
    protected void initView() {
        ll_pdf_image = findViewById(R.id.ll_pdf_image);
        findViewById(R.id.tv_pdf_sort).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        findViewById(R.id.tv_pdf_add).setOnClickListener(this);
        findViewById(R.id.tv_pdf_print).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        FileUtils.getSavePDFTempPath();
        initTitle(R.mipmap.ic_back1, "PDF预览");

        filePathList = getIntent().getStringArrayListExtra("file_path_list");
        // Without at least one path there is nothing to preview. The add-page handler also relies
        // on the first entry existing.
        if (filePathList == null || filePathList.size() == 0) {
            finish();
            return;
        }

        createPdfView();

        new PdfCreateAsyncTask().execute();
    }

    /**
     * Clears and re-inflates one preview row per path, so calling it again after the list changes
     * never leaves stale rows.
     */
    private void createPdfView() {
        ll_pdf_image.removeAllViews();
        for (String path : filePathList) {
            View view = View.inflate(this, R.layout.layout__pdf_preview_item, null);
            CardView bgCardView = view.findViewById(R.id.card_view_bg);
            ImageView ivPicPapersBg = view.findViewById(R.id.iv_pic_papers_bg);
            ImageView ivPicWaterMark = view.findViewById(R.id.iv_pic_water_mark);

            if (showWaterMark) {
                //显示水印
                ivPicWaterMark.setVisibility(View.VISIBLE);
            } else {
                ivPicWaterMark.setVisibility(View.GONE);
            }

            //纸张 宽高比例（A4纸）210 * 297
            int widthPapers = (int) (DimensionUtil.getScreenWidth() - (2 * getResources().getDimension(R.dimen.size_12)));
            int heightPapers = 297 * widthPapers / 210;

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bgCardView.getLayoutParams();
            layoutParams.width = widthPapers;
            layoutParams.height = heightPapers;
            bgCardView.setLayoutParams(layoutParams);

            ivPicPapersBg.setImageBitmap(BitmapFactory.decodeFile(path));

            ll_pdf_image.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pdf_add:
                // The new capture is saved in the same folder as the first page.
                String absolutePath = new File(filePathList.get(0)).getParentFile().getAbsolutePath();
                Intent intent = new Intent(this, CameraAddActivity.class);
                intent.putExtra("outputFilePath", "拍照识别");
                intent.putExtra("key_absolute_path", absolutePath);
                startActivityForResult(intent, CameraRequestConfig.REQUEST_CODE_NORMAL_SINGLE);
                break;
            case R.id.tv_share:
                // Nothing is shared until a background build has produced a PDF path.
                if (TextUtils.isEmpty(pdfFilePath)) {
                    return;
                }
                ShareUtils.sharePdffile(this, pdfFilePath);
                break;
            case R.id.tv_pdf_print:
                PrintPreviewActivity.startActivity(this, filePathList);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // For any request that returns RESULT_OK, data is read without a null check and its
            // "file_result_path" is added as the next page.
            String filePath = data.getStringExtra("file_result_path");
            filePathList.add(filePath);
            createPdfView();
            new PdfCreateAsyncTask().execute();
        }
    }

    @Override
    protected void onClickTitleRight(View view) {
        super.onClickTitleRight(view);
        // Starts a fresh PDF build, then redraws the pages with the watermark turned off.
        new PdfCreateAsyncTask().execute();
        showWaterMark = false;
        createPdfView();
    }

    public class PdfCreateAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Built on the UI thread, so the loading indicator appears as soon as the task is created,
         * before execute runs.
         */
        public PdfCreateAsyncTask() {
            showLoading();
        }

        @Override
        protected String doInBackground(String... strings) {
            File pdfFile = FileUtils.getSavePDFTempPath();
            String pdfFilePathStr = pdfFile.getPath();

            // Rebuilds the PDF from the whole current path list into the temp path and saves the
            // result in the activity field that the share button reads.
            pdfFilePath = PDFSaveUtils.createPdfAndSave(filePathList, pdfFilePathStr, false);

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the UI thread once the build ends. The returned value is always null and is
            // not used.
            cancelLoading();
        }
    }

}
