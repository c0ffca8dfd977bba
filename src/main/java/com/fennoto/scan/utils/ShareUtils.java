package com.fennoto.scan.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

/**
 * Desc:系统分享（FileProvider uri）
 */
public class ShareUtils {

    public static void shareImage(Activity activity, String path) {
        share(activity, path, "image/jpeg");
    }

    /**
     * mime 类型按后缀：PDF、Word、Excel、图片，其他任意类型
     */
    public static void sharePdffile(Activity activity, String path) {
        String name = path.toLowerCase();
        String type = "*/*";
        if (name.endsWith(".pdf")) {
            type = "application/pdf";
        } else if (name.endsWith(".doc")) {
            type = "application/msword";
        } else if (name.endsWith(".xls")) {
            type = "application/vnd.ms-excel";
        } else if (name.endsWith(".jpg")) {
            type = "image/jpeg";
        }
        share(activity, path, type);
    }

    public static void shareMuitiyImage(Activity activity, File[] files) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(getUri(activity, file));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // The read grant lets the receiving app open the content URIs without needing storage
        // permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }

    private static void share(Activity activity, String path, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, getUri(activity, new File(path)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }

    private static Uri getUri(Activity activity, File file) {
        // The authority must match a provider declared in the manifest and the file must lie under
        // one of its configured paths, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(activity, "com.fennoto.scan.fileprovider", file);
    }
}
