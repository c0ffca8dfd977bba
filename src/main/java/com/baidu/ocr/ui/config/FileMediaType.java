/*
 * Groups display strings as constants on an annotation type. It has labels for the recognition
 * modes and labels for each document kind.
 */
package com.baidu.ocr.ui.config;

public @interface FileMediaType {

    String IMAGE_PATTER_ONE = "拍照识别";
    String IMAGE_PATTER_TWO = "证件识别";
    String IMAGE_PATTER_EXCEL = "表格识别";
    String IMAGE_PATTER_WORD = "图片转word";
    String IMAGE_PATTER_PDF = "图片生成PDF";

    /**
     * Holds the same text as IMAGE_PATTER_ONE, so comparing a string with either constant gives
     * the same result.
     */
    String IMAGE_TYPE_NORMAL_VALUE = "拍照识别";
    /** 身份证 */
    String IMAGE_TYPE_IDCARD_VALUE = "身份证";
    /** 户口本 */
    String IMAGE_TYPE_PERES_VALUE = "户口本";
    String IMAGE_TYPE_PASSPORT_VALUE = "护照";
    String IMAGE_TYPE_DRIVER_VALUE = "驾驶证";
    String IMAGE_TYPE_DRI_VALUE = "行驶证";
    String IMAGE_TYPE_BANKCARD_VALUE= "银行卡";
    String IMAGE_TYPE_BUSINLICENCE_VALUE= "营业执照";

}
