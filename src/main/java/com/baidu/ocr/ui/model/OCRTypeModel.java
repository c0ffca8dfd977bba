/*
 * A recognition type: a number and its display name. It is Serializable, so it can be put in
 * Intent extras or a Bundle.
 */
package com.baidu.ocr.ui.model;

import java.io.Serializable;

/**
 * 识别类型
 */
public class OCRTypeModel implements Serializable {

    private int type;
    private String type_name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }
}
