/*
 * One document type for the card mode. CameraActivity shows type_name as a row, uses type as
 * image_type, and shows icon_hint as the sample picture while the row is selected.
 */
package com.baidu.ocr.ui.model;

/**
 * 证件类型 (filled by PapersConfig.getPapersConfigList)
 */
public class PapersTypeModel {

    /**
     * Compared with PapersConfig.PapersType.PAPERS_TYPE_IDCARD to decide whether a front and a
     * back are taken.
     */
    private int type;
    private String type_name;
    /** 1 = 选中, 0 = 未选中 */
    private int select;
    /**
     * Set by the config but not read by CameraActivity.
     */
    private int icon;
    /** 示例图 */
    private int icon_hint;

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

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getIcon_hint() {
        return icon_hint;
    }

    public void setIcon_hint(int icon_hint) {
        this.icon_hint = icon_hint;
    }
}
