/*
 * One saved image of a document, stored as a row through LitePal. Extending LitePalSupport gives
 * each object its own save and delete calls. LitePal maps each field to a column by name, so
 * renaming or retyping a field changes the table.
 */
package com.baidu.ocr.ui.model;

import org.litepal.crud.LitePalSupport;

/**
 * 图片记录(数据库表)
 */
public class PhotoInfoBean extends LitePalSupport {

    /**
     * Name of the document the image belongs to.
     */
    private String file_name;
    private String image_name;
    /**
     * Location of the image file on disk.
     */
    private String image_path;
    private String file_type_name;
    private int image_type;
    private String imge_type_name;
    /**
     * Creation time as a long.
     */
    private long ctime;

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getImage_name() {
        return image_name;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public String getFile_type_name() {
        return file_type_name;
    }

    public void setFile_type_name(String file_type_name) {
        this.file_type_name = file_type_name;
    }

    public int getImage_type() {
        return image_type;
    }

    public void setImage_type(int image_type) {
        this.image_type = image_type;
    }

    public String getImge_type_name() {
        return imge_type_name;
    }

    public void setImge_type_name(String imge_type_name) {
        this.imge_type_name = imge_type_name;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }
}
