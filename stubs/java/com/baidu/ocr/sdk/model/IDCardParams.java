// Stand-in for the Baidu OCR SDK: parameters of ID card recognition.
package com.baidu.ocr.sdk.model;

public class IDCardParams extends RequestParams {
    public void setIdCardSide(String idCardSide) {
        params.put("id_card_side", idCardSide);
    }
}
