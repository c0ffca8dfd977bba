/*
 * Rotates a bitmap about its origin and returns the result as a new bitmap.
 */
package com.baidu.ocr.ui.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 图片处理工具类
 */
public class PhotoUtils {

    /** 旋转图片, degrees 为正时顺时针 */
    public static Bitmap rotateImage(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // createBitmap applies the matrix and takes the rotated bounds, so 90 or 270 degrees swaps
        // width and height. The true argument turns on filtering for smoother edges.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
