/*
 * Time stamps in the device's default time zone, used in folder and file names. Folders are named
 * to the minute, images to the second. A new formatter is made on each call, none is shared.
 */
package com.baidu.ocr.ui.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件命名用的时间
 */
public class TimeUtil {

    /** 文件夹名用, 精确到分钟, 如 20240101_0930 */
    public static String getFileTimeName() {
        return new SimpleDateFormat("yyyyMMdd_HHmm", Locale.getDefault()).format(new Date());
    }

    /** 图片名用, 精确到秒, 如 20240101_093015 */
    public static String getImageTimeName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    }
}
