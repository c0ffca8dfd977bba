/*
 * Lays out a list of image files as A4-shaped cards for on-screen preview and prints them as one
 * PDF. initData takes the paths from the intent, builds the card views, then starts
 * pdfCreateAsyncTask. That task writes the PDF in the background and stores its path in
 * pdfFilePath. Tapping print hands that path to a PrintPdfAdapter with A4, no-margin attributes,
 * so printing depends on the task having finished first. The title's right action rebuilds both
 * the PDF and the cards with the watermark hidden.
 */
package com.fennoto.scan.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.baidu.ocr.ui.util.DimensionUtil;
import com.baidu.ocr.ui.util.FileUtils;
import com.fennoto.scan.R;
import com.fennoto.scan.base.BaseActivity;
import com.fennoto.scan.ui.adapter.PrintPdfAdapter;
import com.fennoto.scan.utils.PDFSaveUtils;

import java.util.ArrayList;

/**
 * 打印预览
 */
public class PrintPreviewActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_pdf_image;
    /**
     * Image paths from the "file_path_list" extra, shared by the card builder and the PDF task.
     */
    private ArrayList<String> filePathList;
    /**
     * Set on the background thread once the PDF is written; null until then.
     */
    private String pdfFilePath;
    /**
     * Decides whether each card's watermark overlay is visible when the cards are built.
     */
    private boolean showWaterMark = false;

    @Override
    protected int getContentView() {
        return R.layout.activity_print_preview;
    }

    /**
     * Starts for result with request code 1003.
     */
    public static void startActivity(Activity activity, ArrayList<String> arrayList) {
        Intent intent = new Intent(activity, PrintPreviewActivity.class);
        intent.putExtra("file_path_list", arrayList);
        activity.startActivityForResult(intent, 1003);
    }

    @Override
    protected void initView() {
        initTitle(R.mipmap.ic_back1, "预览");
        ll_pdf_image = findViewById(R.id.ll_pdf_image);
        findViewById(R.id.tv_pdf_print).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        filePathList = getIntent().getStringArrayListExtra("file_path_list");
        // A missing or empty list closes the screen at once, before any view or PDF work.
        if (filePathList == null || filePathList.size() == 0) {
            finish();
            return;
        }
        createPdfView();
        new pdfCreateAsyncTask().execute();
    }

    private void createPdfView() {
        // Clears earlier cards so a rebuild replaces them instead of appending duplicates.
        ll_pdf_image.removeAllViews();
        for (String imagePath : filePathList) {
            View view = View.inflate(this, R.layout.layout__pdf_preview_item, null);
            CardView cv = view.findViewById(R.id.card_view_bg);
            ImageView imageView = view.findViewById(R.id.iv_pic_papers_bg);
            ImageView ivWaterMark = view.findViewById(R.id.iv_pic_water_mark);
            if (showWaterMark) {
                ivWaterMark.setVisibility(View.VISIBLE);
            } else {
                ivWaterMark.setVisibility(View.GONE);
            }
            // Card width is the screen width minus a size_12 margin on each side.
            int cvWidth = (int) (DimensionUtil.getScreenWidth() - (2 * getResources().getDimension(R.dimen.size_12)));
            // Height follows the A4 portrait ratio of 210:297; a 1056 px wide card gets
            // 1056*297/210 = 1493 px, because integer division drops the fraction.
            int cvHeight = cvWidth * 297 / 210;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cv.getLayoutParams();
            layoutParams.width = cvWidth;
            layoutParams.height = cvHeight;
            cv.setLayoutParams(layoutParams);
            // Decodes each page at full size, without sampling.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            imageView.setImageBitmap(bitmap);
            ll_pdf_image.addView(view);
        }
    }

    /**
     * 启动PDF异步线程
     */
    public class pdfCreateAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Shows the loading indicator when the task is created, so it covers the whole background
         * run until onPostExecute.
         */
        public pdfCreateAsyncTask() {
            showLoading();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs off the main thread and writes all images into one PDF under the temp PDF
            // directory. The path goes into the activity field instead of being returned.
            pdfFilePath = PDFSaveUtils.createPdfAndSave(filePathList, FileUtils.getSavePDFTempPath().getPath(), false);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Hides the loading shown by the constructor.
            cancelLoading();
        }
    }

    /**
     * 响应点击事件
     */
    @Override
    public void onClick(View v) {
        // Each click builds a new print job from whatever pdfFilePath holds at that moment.
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        // A4 with no minimum margins, matching the A4 ratio of the preview cards.
        PrintAttributes attributes = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();
        PrintPdfAdapter printPdfAdapter = new PrintPdfAdapter(pdfFilePath);
        printManager.print("jobName", printPdfAdapter, attributes);
    }

    @Override
    protected void onClickTitleRight(View view) {
        super.onClickTitleRight(view);
        // Starts a fresh PDF build, then redraws the cards with the watermark hidden.
        new pdfCreateAsyncTask().execute();
        showWaterMark = false;
        createPdfView();
    }

}
