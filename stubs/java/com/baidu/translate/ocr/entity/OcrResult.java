// Stand-in for the Baidu Translate picture-translation SDK: a translation result; error 0 is
// success, otherwise errorMsg says why and the texts are null.
package com.baidu.translate.ocr.entity;

public class OcrResult {
    private final int error;
    private final String errorMsg;
    private final String sumSrc;
    private final String sumDst;

    public OcrResult(int error, String errorMsg, String sumSrc, String sumDst) {
        this.error = error;
        this.errorMsg = errorMsg;
        this.sumSrc = sumSrc;
        this.sumDst = sumDst;
    }

    public int getError() {
        return error;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getSumSrc() {
        return sumSrc;
    }

    public String getSumDst() {
        return sumDst;
    }
}
