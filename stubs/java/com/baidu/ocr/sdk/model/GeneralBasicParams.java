// Stand-in for the Baidu OCR SDK: parameters of general text recognition.
package com.baidu.ocr.sdk.model;

public class GeneralBasicParams extends RequestParams {
    public void setDetectDirection(boolean detectDirection) {
        params.put("detect_direction", String.valueOf(detectDirection));
    }
}
