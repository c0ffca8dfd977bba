/*
 * Holds the request codes for each camera screen. PictureEditActivity reads the code back from its
 * intent: for either ID card side it finishes directly, and for any other code it opens the filter
 * screen.
 */
package com.baidu.ocr.ui.config;

public class CameraRequestConfig {

    /**
     * 进入普通拍照界面
     */
    public static final int REQUEST_CODE_NORMAL_SINGLE = 88;
    /**
     * 进入身份证正面拍照界面
     */
    public static final int REQUEST_CODE_IDCARD_FRONT = 89;
    /**
     * 进入身份证背面拍照界面
     */
    public static final int REQUEST_CODE_IDCARD_BACK = 90;
    /**
     * 进入银行卡拍照界面
     */
    public static final int REQUEST_CODE_BANKCARD = 91;
    /**
     * 进入驾驶证拍照界面
     */
    public static final int REQUEST_CODE_DRIVING_LICENSE = 92;
    /**
     * 进入车辆证件拍照界面
     */
    public static final int REQUEST_CODE_VEHICLE_LICENSE = 93;

}
