// Stand-in for the Baidu OCR SDK: result of the generic recognitions (the JSON reply as is).
package com.baidu.ocr.sdk.model;

public class OcrResponseResult extends ResponseResult {
    public OcrResponseResult(String jsonRes) {
        super(jsonRes);
    }
}
