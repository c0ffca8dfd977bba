// Stand-in for the Baidu OCR SDK: parameters of the generic recognitions (any form field).
package com.baidu.ocr.sdk.model;

public class OcrRequestParams extends RequestParams {
    public void putParam(String key, String value) {
        params.put(key, value);
    }
}
