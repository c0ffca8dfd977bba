/*
 * Stores and looks up captured-image records with LitePal: litePalSave turns an image path and
 * paper type into one PhotoInfoBean row, and the two queries read rows back by file_name or by
 * image_path.
 */
package com.baidu.ocr.ui.util;

import android.util.Log;

import com.baidu.ocr.ui.config.PapersConfig;
import com.baidu.ocr.ui.model.PhotoInfoBean;

import java.io.File;
import java.util.List;

import org.litepal.LitePal;

/**
 * 数据库操作集成 LitePal 方法类
 */
public class LitePalImageUtils {

    public static void litePalSave(String fileName,int imageType,String path){
        File photoFile = new File(path);

        PhotoInfoBean photoInfoBean = new PhotoInfoBean();
        // file_name gets a space and a time-based suffix, so "abc" becomes "abc " plus the time
        // string while file_type_name keeps plain "abc"; queries by file_name must pass the
        // suffixed form.
        photoInfoBean.setFile_name(fileName +" "+ TimeUtil.getFileTimeName());
        photoInfoBean.setImage_name(photoFile.getName());
        // The absolute path is stored, so litePalQueryByImagePath must be given the same absolute
        // form to match.
        photoInfoBean.setImage_path(photoFile.getAbsolutePath());
        photoInfoBean.setFile_type_name(fileName);
        photoInfoBean.setImage_type(imageType);

        // The seven paper types get fixed labels. Any other value, including 0 or negatives, gets
        // the default label, while image_type keeps the raw number.
        switch (imageType){
            case PapersConfig.PapersType.PAPERS_TYPE_IDCARD:
                photoInfoBean.setImge_type_name("身份证");
                break;
            case PapersConfig.PapersType.PAPERS_TYPE_HOUSEHOLD:
                photoInfoBean.setImge_type_name("户口本");
                break;
            case PapersConfig.PapersType.PAPERS_TYPE_PASSPORT:
                photoInfoBean.setImge_type_name("护照");
                break;
            case PapersConfig.PapersType.PAPERS_TYPE_DRIVLICENCE:
                photoInfoBean.setImge_type_name("驾驶证");
                break;
            case PapersConfig.PapersType.PAPERS_TYPE_XINGSHILICENCE:
                photoInfoBean.setImge_type_name("行驶证");
                break;
            case PapersConfig.PapersType.PAPERS_TYPE_BANKCODE:
                photoInfoBean.setImge_type_name("银行卡");
                break;
            case PapersConfig.PapersType.PAPERS_TYPE_BUSINLICENCE:
                photoInfoBean.setImge_type_name("营业执照");
                break;
            default:
                photoInfoBean.setImge_type_name("拍照识别");
        }
        // Creation time in epoch milliseconds.
        photoInfoBean.setCtime(System.currentTimeMillis());

        // save() reports failure by returning false; both outcomes are only logged, so callers get
        // no result back.
        if (!photoInfoBean.save()) {
            Log.e("litepal","保存失败");
        }else {
            Log.e("litepal","保存成功");
        }
    }


    /**
     * 根据文件名获取文件夹下图片列表
     * @param fileName 文件名称
     *
     */
    public static List<PhotoInfoBean> litePalQueryByFileName(String fileName){
        // Exact equality match on the stored name; yields an empty list when nothing matches.
        List<PhotoInfoBean> allList = LitePal
                .where("file_name = ?", fileName)
                .find(PhotoInfoBean.class);
        return allList;
    }

    /**
     * 查询具体图片信息
     * @param imagePath 图片路径
     *
     */
    public static PhotoInfoBean litePalQueryByImagePath(String imagePath){
        // findFirst returns just one row even if several share the path, or null when none
        // matches.
        PhotoInfoBean photoInfoBean = LitePal
                .where("image_path = ?", imagePath)
                .findFirst(PhotoInfoBean.class);
        return photoInfoBean;
    }


}
