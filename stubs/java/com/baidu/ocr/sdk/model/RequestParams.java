// Stand-in for the Baidu OCR SDK: common part of the request parameters (the image file and the
// form fields sent with it).
package com.baidu.ocr.sdk.model;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class RequestParams {
    private File imageFile;
    protected final Map<String, String> params = new LinkedHashMap<>();

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public File getImageFile() {
        return imageFile;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
