/*
 * Static helpers that send an image file at a given path to OCR recognition and report the outcome
 * through OCRRecognizeListener. Most methods build an SDK params object holding the image, call
 * the matching recognize method on OCR.getInstance(context), and forward either the result object
 * or its JSON text to the listener. The table and Word flows take two steps: a first request
 * yields a URL for a generated file, and downloadOCRFile then saves that file locally and hands
 * the listener the saved File. Every call returns at once, and results arrive later through the
 * callbacks.
 */
package com.baidu.ocr.ui.service;

import android.content.Context;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.baidu.ocr.ui.util.FileUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so calls share no state apart from the SDK instance that OCR.getInstance
 * returns.
 */
public class OCRRecognizeService {
    /**
     * The type passed to onResult depends on the method called: GeneralResult, OcrResponseResult,
     * a JSON String, BankCardResult, or a downloaded File. Callers must cast it to match.
     */
    public interface OCRRecognizeListener {
        void onResult(Object result);

        /**
         * Receives either the SDK error's message or the fixed text "解析失败", which the JSON-parsing
         * and download paths use.
         */
        void onFailed(String message);
    }

    /**
     * 对图片文字进行识别
     *
     * @param context  上下文
     * @param path     识别的文件路径
     * @param listener 对外开放的接口
     */
    public static void recGeneralBasic(Context context, final String path, final OCRRecognizeListener listener) {
        GeneralBasicParams param = new GeneralBasicParams();
        // Asks the service to detect the text orientation, so rotated photos can still be read.
        param.setDetectDirection(true);
        // The path is only wrapped in a File here. Nothing checks that it exists before the
        // request is made.
        param.setImageFile(new File(path));
        OCR.getInstance(context).recognizeGeneralBasic(param, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                // 返回识别结果
                listener.onResult(result);
            }

            @Override
            public void onError(OCRError error) {
                listener.onFailed(error.getMessage());
            }
        });
    }

    /**
     * 手写识别
     */
    public static void recHandwriting(Context context, String path, final OCRRecognizeListener listener) {
        // 请求参数
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(path));
        OCR.getInstance(context).recognizeHandwriting(param, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult ocrResponseResult) {
                // Unlike the ID card, passport and license methods, this passes the whole
                // OcrResponseResult object rather than its JSON string.
                listener.onResult(ocrResponseResult);
            }

            @Override
            public void onError(OCRError ocrError) {
                listener.onFailed(ocrError.getMessage());
            }
        });

    }

    public static void recIDCard(Context context, final String filePath, final OCRRecognizeListener listener) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // Only the front side of the card is requested, so an image of the back is sent with the
        // wrong side setting.
        param.setIdCardSide("front");
        OCR.getInstance(context).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                // The listener gets the raw JSON string, not the parsed IDCardResult fields.
                listener.onResult(result.getJsonRes());
            }

            @Override
            public void onError(OCRError ocrError) {
                listener.onFailed(ocrError.getMessage());
            }
        });
    }

    public static void recPassport(Context context, final String filePath, final OCRRecognizeListener listener) {
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(filePath));
        OCR.getInstance(context).recognizePassport(param, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                // As with the other certificate methods, the listener receives the JSON text and
                // must parse it.
                listener.onResult(result.getJsonRes());
            }

            @Override
            public void onError(OCRError ocrError) {
                listener.onFailed(ocrError.getMessage());
            }
        });
    }

    public static void recDrivingLicense(Context context, final String filePath, final OCRRecognizeListener listener) {
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(filePath));
        OCR.getInstance(context).recognizeDrivingLicense(param, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                listener.onResult(result.getJsonRes());
            }

            @Override
            public void onError(OCRError ocrError) {
                listener.onFailed(ocrError.getMessage());
            }
        });
    }

    public static void recVehicleLicense(Context context, final String filePath, final OCRRecognizeListener listener) {
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(filePath));
        OCR.getInstance(context).recognizeVehicleLicense(param, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                listener.onResult(result.getJsonRes());
            }

            @Override
            public void onError(OCRError ocrError) {
                listener.onFailed(ocrError.getMessage());
            }
        });
    }

    public static void recBankCard(Context context, final String filePath, final OCRRecognizeListener listener) {
        BankCardParams param = new BankCardParams();
        param.setImageFile(new File(filePath));
        OCR.getInstance(context).recognizeBankCard(param, new OnResultListener<BankCardResult>() {
            @Override
            public void onResult(BankCardResult result) {
                String message = String.format("卡号：%s\n类型：%s\n发卡行：%s",
                        result.getBankCardNumber(), result.getBankCardType().name(), result.getBankName());
                // The listener gets the BankCardResult object itself, and callers read the card
                // number, type and bank name from it.
                listener.onResult(result);
            }

            @Override
            public void onError(OCRError ocrError) {
                listener.onFailed(ocrError.getMessage());
            }
        });
    }

    public static void recBusinessLicense(Context context, final String filePath, final OCRRecognizeListener listener) {
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(filePath));
        OCR.getInstance(context).recognizeBusinessLicense(param, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                listener.onResult(result.getJsonRes());
            }

            @Override
            public void onError(OCRError ocrError) {
                listener.onFailed(ocrError.getMessage());
            }
        });
    }


    /**
     * 表格文字识别，同步返回结果文件地址后下载到本地
     */
    public static void recExcelRequest(Context context, final String filePath, final String fileType, final OCRRecognizeListener listener) {
        // Passed as the last argument to recognizeCommon, so this generic SDK call is sent to the
        // form-recognition request endpoint.
        String url = "https://aip.baidubce.com/rest/2.0/solution/v1/form_ocr/request?";

        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(filePath));
        // Synchronous mode makes the reply itself carry the result, which is expected to include a
        // download URL for the generated spreadsheet.
        param.putParam("is_sync", "true");
        param.putParam("request_type", "excel");
        OCR.getInstance(context).recognizeCommon(param, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                try {
                    // Expects a body shaped like {"result":{"result_data":"<url>"}}. A missing key
                    // or malformed text throws JSONException, and the catch below reports it as a
                    // failure.
                    JSONObject object = new JSONObject(result.getJsonRes());
                    JSONObject resultObject = object.getJSONObject("result");
                    // On success the listener is not told here. It is called only once
                    // downloadOCRFile finishes, with the local File or a failure message.
                    downloadOCRFile(resultObject.getString("result_data"), fileType, listener);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailed("解析失败");
                }
            }

            @Override
            public void onError(OCRError ocrError) {
                listener.onFailed(ocrError.getMessage());
            }
        }, url);
    }

    /**
     * 图片转Word文档，上传图片后下载生成的文件
     */
    public static void recWordRequest(final String filePath, final String fileType, final OCRRecognizeListener listener) {
        File file = new File(filePath);
        // Uploads the image as multipart form field "file", using the file's own name. This method
        // goes through the HTTP client directly rather than the OCR SDK.
        OkHttpUtils.post()
                .url("https://ocr-server.example/api/ocr/picToWord")
                .addFile("file", file.getName(), file)

                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Response response, Exception e, int id) {
                        // Any network or HTTP error collapses into the same fixed message, and the
                        // exception details are not passed on.
                        listener.onFailed("解析失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // The server reply is expected to look like
                            // {"data":{"pathFileName":"<url>"}}, and the URL is then downloaded
                            // just as in the table flow.
                            JSONObject object = new JSONObject(response);
                            JSONObject dataObject = object.getJSONObject("data");
                            downloadOCRFile(dataObject.getString("pathFileName"), fileType, listener);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onFailed("解析失败");
                        }
                    }
                });

    }

    /**
     * FileUtils.getSaveFilePath picks the destination from fileType. The resulting File is split
     * into its parent directory and file name because FileCallBack takes those two separately and
     * writes the response body there.
     */
    public static void downloadOCRFile(String downloadUrl, String fileType, final OCRRecognizeListener listener) {
        final File file = FileUtils.getSaveFilePath(fileType);
        // Assumes the chosen save path has a parent directory, since getParentFile() is
        // dereferenced directly.
        OkHttpUtils.get().url(downloadUrl).build().execute(new FileCallBack(file.getParentFile().getAbsolutePath(), file.getName()) {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                // Download failures report the same "解析失败" text as parse failures, so the listener
                // cannot tell the two apart.
                listener.onFailed("解析失败");
            }

            @Override
            public void onResponse(File response, int id) {
                // The File passed in is the one FileCallBack saved, so its location matches the
                // path chosen by getSaveFilePath.
                listener.onResult(response);
            }
        });

    }


}
