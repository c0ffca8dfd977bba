/*
 * Shows a processed image and offers three ways to continue: start basic text OCR on it, share it,
 * or save a copy to the app's image folder along with a database record. The image path is read in
 * initView. The file type and image type from the intent are read only when the user saves.
 */
package com.fennoto.scan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.baidu.ocr.ui.base.OCRBaseActivity;
import com.baidu.ocr.ui.model.OCRConfig;
import com.baidu.ocr.ui.model.OCRTypeModel;
import com.baidu.ocr.ui.util.FileUtils;
import com.baidu.ocr.ui.util.LitePalImageUtils;
import com.baidu.ocr.ui.util.TimeUtil;
import com.fennoto.scan.R;

import java.io.File;

public class PictureCompleteActivity extends OCRBaseActivity {
    private ImageView iv_crop;
    private String file_path;

    /**
     * file_type and image_type are carried in the intent solely for the save action in
     * onClickTitleRight.
     */
    public static void startActivity(Activity activity, String file_path, String file_type, int image_type) {
        Intent intent = new Intent(activity, PictureCompleteActivity.class);
        intent.putExtra("file_path", file_path);
        intent.putExtra("file_type", file_type);
        intent.putExtra("image_type", image_type);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_picture_complete;
    }

    @Override
    protected void initView() {
        file_path = getIntent().getStringExtra("file_path");
        initTitle(R.mipmap.ic_back1, "图片处理", "保存至相册");

        iv_crop = findViewById(R.id.iv_crop);
        Bitmap bitmap = BitmapFactory.decodeFile(file_path);
        iv_crop.setImageBitmap(bitmap);

        // Opens OCRResultActivity with the basic OCR type on the same file, then closes this
        // screen so Back does not return here.
        findViewById(R.id.tv_rotate_ocr).setOnClickListener(v -> {
            //文字识别
            OCRTypeModel ocrTypeModel = new OCRTypeModel();
            ocrTypeModel.setType(OCRConfig.OCRTypeConfig.OCR_TYPE_BASIC);
            ocrTypeModel.setType_name("文字识别");
            OCRResultActivity.startActivity(this, ocrTypeModel, file_path);
            finish();
        });

        findViewById(R.id.tv_share).setOnClickListener(v -> {
            //分享
            ShareActivity.startActivity(this, file_path);
            finish();
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Decodes the image and writes it at quality 100 to a time-named path under the file type's
     * folder, then records it with LitePalImageUtils. Any exception cancels loading and shows a
     * failure toast while the screen stays open.
     */
    @Override
    protected void onClickTitleRight(View view) {
        super.onClickTitleRight(view);
        try {
            showLoading();
            String file_type = getIntent().getStringExtra("file_type");
            // Defaults to 0 when the launcher did not supply an image type.
            int image_type = getIntent().getIntExtra("image_type", 0);
            File saveImagePath = FileUtils.getSaveImagePath(file_type, TimeUtil.getImageTimeName());
            FileUtils.writeImage(BitmapFactory.decodeFile(file_path), saveImagePath.getAbsolutePath(), 100);

            LitePalImageUtils.litePalSave(file_type, image_type, saveImagePath.getAbsolutePath());
            cancelLoading();
            showToast("保存成功");
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            cancelLoading();
            showToast("保存失败");
        }
    }
}
