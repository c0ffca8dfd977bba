// Stand-in for the Baidu OCR SDK: result of ID card recognition (the JSON reply as is).
package com.baidu.ocr.sdk.model;

public class IDCardResult extends ResponseResult {
    public IDCardResult(String jsonRes) {
        super(jsonRes);
    }
}
