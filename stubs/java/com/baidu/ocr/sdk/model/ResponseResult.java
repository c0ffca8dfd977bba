// Stand-in for the Baidu OCR SDK: common part of the results, the server's JSON reply.
package com.baidu.ocr.sdk.model;

public abstract class ResponseResult {
    private final String jsonRes;

    protected ResponseResult(String jsonRes) {
        this.jsonRes = jsonRes;
    }

    public String getJsonRes() {
        return jsonRes;
    }
}
