/*
 * Adds one page to an existing document. It opens the system camera at once, writing into the
 * folder given by key_absolute_path, and returns the photo's path as file_result_path. No layout
 * is shown. The path is kept in the saved state so the result can still be reported if the
 * activity is rebuilt while the camera is open.
 */
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.ocr.ui.util.TimeUtil;

import java.io.File;

/**
 * 给已有文档加一页: 通过系统相机拍一张照片存入 key_absolute_path, 以 file_result_path 返回
 */
public class CameraAddActivity extends Activity {

    /** 相机写入的照片 */
    String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera is not opened a second time; only the path of the pending photo is restored.
        if (savedInstanceState != null) {
            // 重建时相机已经打开过
            photoPath = savedInstanceState.getString("photo_path");
            return;
        }
        // The name is the outputFilePath extra, a space, the time to the second and ".jpg".
        File file = new File(getIntent().getStringExtra("key_absolute_path"),
                getIntent().getStringExtra("outputFilePath") + " " + TimeUtil.getImageTimeName() + ".jpg");
        photoPath = file.getAbsolutePath();
        CameraActivity.openCamera(this, file);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photo_path", photoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, including Back in the camera, reports a cancel with no path.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent().putExtra("file_result_path", photoPath));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
