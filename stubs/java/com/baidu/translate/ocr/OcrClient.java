// Stand-in for the Baidu Translate picture-translation SDK: posts the picture (JPEG, multipart)
// with the language pair to the picture-translation path over HTTPS on a worker thread and
// delivers the OcrResult on the main thread; a failure gives error -1 and its message.
package com.baidu.translate.ocr;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.baidu.translate.ocr.entity.OcrResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OcrClient {
    private static final String URL = "https://fanyi-api.baidu.com/api/trans/sdk/picture";
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String appId;

    OcrClient(String appId) {
        this.appId = appId;
    }

    public void getOcrResult(String from, String to, Bitmap bitmap, OcrCallback callback) {
        new Thread(() -> {
            OcrResult result;
            try {
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("image", "image.jpg",
                                RequestBody.create(jpeg.toByteArray(), MediaType.get("image/jpeg")))
                        .addFormDataPart("from", from)
                        .addFormDataPart("to", to)
                        .addFormDataPart("appid", appId)
                        .build();
                // Only the appid is sent with the picture here, with no salt or signature. The
                // public Baidu picture-translation service signs each request using the app's
                // secret key.
                try (Response response = client.newCall(new Request.Builder().url(URL).post(body).build()).execute()) {
                    JSONObject object = new JSONObject(response.body().string());
                    int error = Integer.parseInt(object.getString("error_code"));
                    JSONObject data = object.optJSONObject("data");
                    result = new OcrResult(error, object.optString("error_msg"),
                            data == null ? null : data.getString("sumSrc"),
                            data == null ? null : data.getString("sumDst"));
                }
            } catch (Exception e) {
                result = new OcrResult(-1, e.toString(), null, null);
            }
            OcrResult r = result;
            mainHandler.post(() -> callback.onOcrResult(r));
        }).start();
    }
}
