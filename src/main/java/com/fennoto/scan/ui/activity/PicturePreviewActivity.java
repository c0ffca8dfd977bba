/*
 * Shows one image file full screen and lets the user rotate, crop, recognise or share it, with the
 * file on disk as the shared copy. initView reads the path from the launching intent, and initData
 * decodes it into currentBitMap. Each rotation transforms that bitmap and writes it back over the
 * same file. Crop runs in another screen against the same path, and onActivityResult decodes the
 * file again on an OK result so the preview shows the edit.
 */
package com.fennoto.scan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.baidu.ocr.ui.config.CameraRequestConfig;
import com.baidu.ocr.ui.process.PictureEditActivity;
import com.baidu.ocr.ui.util.FileUtils;
import com.baidu.ocr.ui.util.PhotoUtils;
import com.baidu.ocr.ui.widget.ZoomImageView;
import com.fennoto.scan.R;
import com.fennoto.scan.base.BaseActivity;
import com.fennoto.scan.utils.ShareUtils;

import java.io.File;

/**
 * 照片预览界面
 */
public class PicturePreviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Zoomable view that displays currentBitMap.
     */
    private ZoomImageView preview_photo_view;
    /**
     * Built once in initView from the "photo_path" extra; every action reads or overwrites this
     * same path.
     */
    private File previewFile;
    /**
     * In-memory copy of the file; rotation replaces it with the rotated result instead of decoding
     * the file again.
     */
    private Bitmap currentBitMap;

    /**
     * Opens the preview for result with request code 101, which the caller receives when this
     * screen closes.
     */
    public static void startActivity(Activity activity, String filePath) {
        Intent intent = new Intent(activity, PicturePreviewActivity.class);
        intent.putExtra("photo_path",filePath);
        activity.startActivityForResult(intent, 101);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_photo_preview;
    }

    @Override
    protected void initView() {
        // The extra must be present, because new File throws on a null path.
        String photoPath = getIntent().getStringExtra("photo_path");
        previewFile = new File(photoPath);
        initTitle(R.mipmap.ic_back1, previewFile.getName());
        preview_photo_view = findViewById(R.id.preview_photo_view);
        findViewById(R.id.tv_rotate_right).setOnClickListener(this);
        findViewById(R.id.tv_rotate_crop).setOnClickListener(this);
        findViewById(R.id.tv_pre_hint).setOnClickListener(this);
        findViewById(R.id.tv_rotate_ocr).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Decodes the full image without sampling; decodeFile returns null if the file can't be
        // read.
        currentBitMap = BitmapFactory.decodeFile(previewFile.getAbsolutePath());
        preview_photo_view.setImageBitmap(currentBitMap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_rotate_right:
                showLoading();
                // Each tap turns the image 90 degrees, so four taps bring it back to its starting
                // orientation.
                currentBitMap = PhotoUtils.rotateImage(currentBitMap,90);
                preview_photo_view.setImageBitmap(currentBitMap);
                // Overwrites the source file at quality 100 so the rotation outlasts this screen
                // and the crop, OCR and share actions see the rotated image.
                FileUtils.writeImage(currentBitMap, previewFile.getAbsolutePath(), 100);
                cancelLoading();
                break;
            case R.id.tv_rotate_crop:
                // The crop screen edits the file in place.
                PictureEditActivity.startActivity(this,previewFile.getAbsolutePath(),CameraRequestConfig.REQUEST_CODE_NORMAL_SINGLE);
                break;
            case R.id.tv_pre_hint:
                break;
            case R.id.tv_rotate_ocr:
                // Bottom-styled dialog that runs recognition on the file at its current path,
                // including any rotation already written.
                OCRDiscernDialog dialog = new OCRDiscernDialog(this, R.style.bottom_dialog);
                dialog.setOwnerActivity(this);
                dialog.setOcrImagePath(previewFile.getAbsolutePath());
                dialog.show();
                break;
            case R.id.tv_share:
                ShareUtils.shareImage(this,previewFile.getAbsolutePath());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result, such as from the crop screen, reloads the bitmap from disk; other results
        // keep the current bitmap.
        if (resultCode == RESULT_OK) {
            initData();
        }
    }

}
