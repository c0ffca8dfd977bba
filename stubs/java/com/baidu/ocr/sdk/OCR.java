// Stand-in for the Baidu OCR SDK: posts the image (base64, form-urlencoded) with its parameters
// to the OCR REST paths over HTTPS on a worker thread, and hands the parsed reply (or an
// OCRError) to the listener on the main thread.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.baidu.ocr.sdk.model.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OCR {
    private static final String BASE = "https://aip.baidubce.com/rest/2.0/ocr/v1/";
    private static OCR instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private interface Parser<T> {
        T parse(String json) throws JSONException;
    }

    /**
     * Here the context is ignored and no access token is obtained or sent with any request. The
     * public Baidu OCR SDK needs initAccessToken, or its AK/SK variant, to succeed before
     * recognition calls work.
     */
    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void recognizeGeneralBasic(GeneralBasicParams params, OnResultListener<GeneralResult> listener) {
        post(BASE + "general_basic", params, listener, GeneralResult::new);
    }

    public void recognizeHandwriting(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        post(BASE + "handwriting", params, listener, OcrResponseResult::new);
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        post(BASE + "idcard", params, listener, IDCardResult::new);
    }

    public void recognizePassport(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        post(BASE + "passport", params, listener, OcrResponseResult::new);
    }

    public void recognizeDrivingLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        post(BASE + "driving_license", params, listener, OcrResponseResult::new);
    }

    public void recognizeVehicleLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        post(BASE + "vehicle_license", params, listener, OcrResponseResult::new);
    }

    public void recognizeBankCard(BankCardParams params, OnResultListener<BankCardResult> listener) {
        post(BASE + "bankcard", params, listener, BankCardResult::new);
    }

    public void recognizeBusinessLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        post(BASE + "business_license", params, listener, OcrResponseResult::new);
    }

    /** Posts to the given url's host and path over HTTPS; its query is dropped. */
    public void recognizeCommon(OcrRequestParams params, OnResultListener<OcrResponseResult> listener, String url) {
        URI uri = URI.create(url);
        post("https://" + uri.getHost() + uri.getPath(), params, listener, OcrResponseResult::new);
    }

    private <T> void post(String url, RequestParams params, OnResultListener<T> listener, Parser<T> parser) {
        new Thread(() -> {
            try {
                FormBody.Builder form = new FormBody.Builder()
                        .add("image", Base64.getEncoder().encodeToString(Files.readAllBytes(params.getImageFile().toPath())));
                for (Map.Entry<String, String> p : params.getParams().entrySet()) {
                    form.add(p.getKey(), p.getValue());
                }
                Request request = new Request.Builder().url(url).post(form.build()).build();
                String json;
                try (Response response = client.newCall(request).execute()) {
                    if (response.code() != 200) {
                        throw new OCRError("HTTP " + response.code());
                    }
                    json = response.body().string();
                }
                JSONObject object = new JSONObject(json);
                if (object.has("error_code")) {
                    throw new OCRError(object.optString("error_msg"));
                }
                T result = parser.parse(json);
                mainHandler.post(() -> listener.onResult(result));
            } catch (OCRError e) {
                mainHandler.post(() -> listener.onError(e));
            } catch (Exception e) {
                OCRError error = new OCRError(e.toString());
                mainHandler.post(() -> listener.onError(error));
            }
        }).start();
    }
}
