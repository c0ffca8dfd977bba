/*
 * Builds every path the app stores files under. Images go to images_cache in the app's private
 * files directory, generated documents to files_cache, temporary PDFs to the cache directory, and
 * copies for the gallery to the public Pictures folder. It also has helpers to write a JPEG and to
 * delete files and folders. Folder and file names combine a type name with a time from TimeUtil.
 */
package com.baidu.ocr.ui.util;

import android.graphics.Bitmap;
import android.os.Environment;

import com.baidu.OcrApplication;
import com.baidu.ocr.ui.config.FileMediaType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件存储工具类
 * images_cache/ 每个文档一个文件夹(内含jpg), files_cache/ 生成的PDF、Word、Excel文件
 */
public class FileUtils {

    private static File getRoot() {
        // Works only after OcrApplication.onCreate has stored the context; before that, getContext
        // returns null.
        return OcrApplication.getContext().getFilesDir();
    }

    /** 图片文档根目录 */
    public static File getParentFileImages() {
        return new File(getRoot(), "images_cache");
    }

    /** 生成文件根目录 */
    public static File getParentFileFiles() {
        return new File(getRoot(), "files_cache");
    }

    /** images_cache/<文件夹名> */
    public static File getFileImageByFileName(String fileName) {
        return new File(getParentFileImages(), fileName);
    }

    /** images_cache/<type> <时间>/<name>.jpg */
    public static File getSaveTempPath(String fileType, String name) {
        // A null type falls back to IMAGE_PATTER_ONE, both in the folder name and in
        // getSaveImagePath.
        if (fileType == null) {
            fileType = FileMediaType.IMAGE_PATTER_ONE;
        }
        // The folder name is precise to the minute, so photos of one type taken within the same
        // minute share a folder. This method does not create it; openCamera and writeImage do.
        File folder = new File(getParentFileImages(), fileType + " " + TimeUtil.getFileTimeName());
        return new File(folder, name + ".jpg");
    }

    /** 保存至相册: Pictures/<type>/<name>.jpg */
    public static File getSaveImagePath(String fileType, String name) {
        if (fileType == null) {
            fileType = FileMediaType.IMAGE_PATTER_ONE;
        }
        // The shared public Pictures folder on external storage, not the app's private storage.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return new File(new File(pictures, fileType), name + ".jpg");
    }

    /** files_cache/<type> <时间>.pdf/.doc/.xls, 父目录已创建 */
    public static File getSaveFilePath(String fileType) {
        // A type other than PDF, Word or Excel gives a file with no extension.
        String suffix = "";
        if (FileMediaType.IMAGE_PATTER_PDF.equals(fileType)) {
            suffix = ".pdf";
        } else if (FileMediaType.IMAGE_PATTER_WORD.equals(fileType)) {
            suffix = ".doc";
        } else if (FileMediaType.IMAGE_PATTER_EXCEL.equals(fileType)) {
            suffix = ".xls";
        }
        // Precise to the minute, so two files of one type made within the same minute get the same
        // path.
        File file = new File(getParentFileFiles(), fileType + " " + TimeUtil.getFileTimeName() + suffix);
        file.getParentFile().mkdirs();
        return file;
    }

    /** 缓存目录下的临时PDF文件 */
    public static File getSavePDFTempPath() {
        File file = new File(OcrApplication.getContext().getCacheDir(),
                FileMediaType.IMAGE_PATTER_PDF + " " + TimeUtil.getImageTimeName() + ".pdf");
        file.getParentFile().mkdirs();
        return file;
    }

    /** 文件后缀, 如 ".jpg", 没有时返回 "" */
    public static String getFileSuffix(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int index = name.lastIndexOf('.');
        // Takes the last dot of the name only: "a.tar.gz" gives ".gz", "dir.v2/file" gives "", and
        // ".nomedia" gives ".nomedia".
        return index < 0 ? "" : name.substring(index);
    }

    /** 以jpg格式写入图片, 自动创建父目录 */
    public static boolean writeImage(Bitmap bitmap, String path, int quality) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        // A relative path with no folder part has a null parent, so the mkdirs step is skipped.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // quality is the JPEG quality from 0 to 100; the result is whatever compress reports.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** 删除文件夹及其内容 */
    public static boolean deleteDirectory(File dir) {
        // listFiles returns null for a plain file or an unreadable folder. A plain file is then
        // simply deleted by the last line.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file);
                } else {
                    file.delete();
                }
            }
        }
        // Only the top delete is reported. It fails if any child could not be removed, because a
        // folder that is not empty cannot be deleted.
        return dir.delete();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
