/*
 * Defines the recognition types as int codes with matching display names, and builds the
 * OCRTypeModel list that a type picker shows. getOCRTypeConfigData reads the private arrays
 * ocrTypes and ocrTypeNames in parallel, so both must keep the same length and order. Each call
 * builds a fresh list.
 */
package com.baidu.ocr.ui.model;

import java.util.ArrayList;

public class OCRConfig {


    /**   识别类型   */
    public @interface OCRTypeConfig {
        /**
         * Codes run from 1 to 9, but code 4 (OCR_TYPE_PERES) is not in ocrTypes, so a code is not
         * a list position. For example, position 3 holds code 5.
         */
        int OCR_TYPE_BASIC = 1;
        int OCR_TYPE_SHOUXIE_CHIN = 2;
        int OCR_TYPE_IDCARD = 3;
        int OCR_TYPE_PERES = 4;
        int OCR_TYPE_PASSPORT = 5;
        int OCR_TYPE_DRIVER = 6;
        int OCR_TYPE_DRI = 7;
        int OCR_TYPE_BANKCARD = 8;
        int OCR_TYPE_BUSINLICENCE = 9;
    }

    public @interface OCRTypeNameConfig {

        String OCR_TYPE_BASIC_VALUE = "文字识别";
        String OCR_TYPE_SHOUXIE_CHIN_VALUE = "手写中文";
        String OCR_TYPE_IDCARD_VALUE = "身份证";
        String OCR_TYPE_PERES_VALUE = "户口本";
        String OCR_TYPE_PASSPORT_VALUE = "护照";
        String OCR_TYPE_DRIVER_VALUE = "驾驶证";
        String OCR_TYPE_DRI_VALUE = "行驶证";
        String OCR_TYPE_BANKCARD_VALUE = "银行卡";
        String OCR_TYPE_BUSINLICENCE_VALUE= "营业执照";
    }

    /**
     * Eight codes in display order; entry i is paired with ocrTypeNames[i], and PERES is absent
     * from both arrays.
     */
    private static int[] ocrTypes = new int[]{
            OCRConfig.OCRTypeConfig.OCR_TYPE_BASIC,
            OCRConfig.OCRTypeConfig.OCR_TYPE_SHOUXIE_CHIN,
            OCRConfig.OCRTypeConfig.OCR_TYPE_IDCARD,
            OCRConfig.OCRTypeConfig.OCR_TYPE_PASSPORT,
            OCRConfig.OCRTypeConfig.OCR_TYPE_DRIVER,
            OCRConfig.OCRTypeConfig.OCR_TYPE_DRI,
            OCRConfig.OCRTypeConfig.OCR_TYPE_BANKCARD,
            OCRConfig.OCRTypeConfig.OCR_TYPE_BUSINLICENCE
    };

    /** 识别类型名称 */
    private static String[] ocrTypeNames = new String[]{
            OCRConfig.OCRTypeNameConfig.OCR_TYPE_BASIC_VALUE,
            OCRConfig.OCRTypeNameConfig.OCR_TYPE_SHOUXIE_CHIN_VALUE,
            OCRConfig.OCRTypeNameConfig.OCR_TYPE_IDCARD_VALUE,
            OCRConfig.OCRTypeNameConfig.OCR_TYPE_PASSPORT_VALUE,
            OCRConfig.OCRTypeNameConfig.OCR_TYPE_DRIVER_VALUE,
            OCRConfig.OCRTypeNameConfig.OCR_TYPE_DRI_VALUE,
            OCRConfig.OCRTypeNameConfig.OCR_TYPE_BANKCARD_VALUE,
            OCRConfig.OCRTypeNameConfig.OCR_TYPE_BUSINLICENCE_VALUE
    };


    /**
     * Each entry gets a type code and a name from the same index, and the list keeps the order of
     * ocrTypes.
     */
    public static ArrayList<OCRTypeModel> getOCRTypeConfigData(){
        ArrayList<OCRTypeModel> ocrTypeModels = new ArrayList<>();
        // The loop length comes from ocrTypes, so a shorter ocrTypeNames would throw
        // ArrayIndexOutOfBoundsException.
        for(int i=0;i<OCRConfig.ocrTypes.length;i++){
            OCRTypeModel ocrTypeModel = new OCRTypeModel();
            ocrTypeModel.setType(OCRConfig.ocrTypes[i]);
            ocrTypeModel.setType_name(OCRConfig.ocrTypeNames[i]);
            ocrTypeModels.add(ocrTypeModel);
        }
        return ocrTypeModels;
    }

}
