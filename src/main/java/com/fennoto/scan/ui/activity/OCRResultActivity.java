/*
 * Shows a captured image, runs one OCR request chosen by the type passed in the launching intent,
 * and puts the recognised text in an editable field that the user can copy or share. initData
 * reads the OCRTypeModel and image path, builds the title, starts the loading animation and calls
 * getOCRDataByType. getOCRDataByType starts the recognition call that matches ocr_type. Each
 * success callback goes to a type-specific parser that flattens the result into lines of text and
 * passes them to ocrSuccess. A failure, or an exception while parsing, goes to ocrFialed instead.
 * Both ocrSuccess and ocrFialed swap the loading, success and error panels after a two-second
 * delay.
 */
package com.fennoto.scan.ui.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.baidu.ocr.sdk.model.WordSimple;
import com.baidu.ocr.ui.model.OCRConfig;
import com.baidu.ocr.ui.model.OCRTypeModel;
import com.baidu.ocr.ui.service.OCRRecognizeService;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fennoto.scan.R;
import com.fennoto.scan.base.BaseActivity;
import com.fennoto.scan.ui.model.OCRHandwritingMdoel;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class OCRResultActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_image_path;
    private LinearLayout ll_content;
    private LinearLayout ll_error;
    private LinearLayout ll_success;
    private EditText et_oct_text;
    private LinearLayout ll_loading;
    private ImageView iv_loading;
    private TextView tv_ocr_copy;
    private TextView tv_share;
    private TextView tv_complete;
    /**
     * Read from the intent in initData; ocr_type and the title are both taken from this model.
     */
    private OCRTypeModel ocrTypeModel;
    private int ocr_type;
    private String image_path;

    /**
     * Packs the type model and image path under the keys that initData reads back, and starts the
     * activity with request code 1002 so the caller can tell this result apart in
     * onActivityResult.
     */
    public static void startActivity(Activity activity, OCRTypeModel ocrTypeModel, String image_path) {
        Intent intent = new Intent(activity, OCRResultActivity.class);
        intent.putExtra("ocr_type_model", ocrTypeModel);
        intent.putExtra("image_path", image_path);
        activity.startActivityForResult(intent, 1002);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_ocr_result;
    }

    @Override
    protected void initView() {
        iv_image_path = findViewById(R.id.iv_image_path);
        ll_content = findViewById(R.id.ll_content);
        ll_error = findViewById(R.id.ll_error);
        ll_success = findViewById(R.id.ll_success);
        et_oct_text = findViewById(R.id.et_oct_text);
        ll_loading = findViewById(R.id.ll_loading);
        iv_loading = findViewById(R.id.iv_loading);
        tv_ocr_copy = findViewById(R.id.tv_ocr_copy);
        tv_share = findViewById(R.id.tv_share);
        tv_complete = findViewById(R.id.tv_complete);

        tv_ocr_copy.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        tv_complete.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The launcher must supply "ocr_type_model", because the model is dereferenced below
        // without a null check.
        ocrTypeModel = (OCRTypeModel) getIntent().getSerializableExtra("ocr_type_model");
        image_path = getIntent().getStringExtra("image_path");
        // decodeFile returns null when the path cannot be decoded, and setImageBitmap(null) then
        // leaves the preview empty; recognition still runs on the path.
        Bitmap bitmap = BitmapFactory.decodeFile(image_path);
        iv_image_path.setImageBitmap(bitmap);
        String type_name = ocrTypeModel.getType_name();
        // Appends the suffix only when it is missing, so "身份证" becomes "身份证识别" while "文字识别" stays
        // as it is and is not doubled.
        if (!type_name.endsWith("识别")) {
            type_name += "识别";
        }
        // The right-hand title text "完成" is handled by onClickTitleRight, which closes the
        // activity.
        initTitle(R.mipmap.ic_back1, type_name, "完成");
        ocr_type = ocrTypeModel.getType();

        Glide.with(this).load(R.drawable.loading).into(iv_loading);
        // Runs last because the dispatch reads ocr_type and image_path, which are set above.
        getOCRDataByType();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ocr_copy:
                // 复制到剪切板
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies whatever the field holds at the time of the click, including the user's
                // edits, even when the field is empty.
                cmb.setPrimaryClip(ClipData.newPlainText("et_oct_text", et_oct_text.getText().toString()));
                Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_share:
                String ocrText = et_oct_text.getText().toString();
                // An empty field shares nothing, so the chooser never opens with blank text.
                if (TextUtils.isEmpty(ocrText)) {
                    return;
                }

                //系统分享功能
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, ocrText);
                // createChooser makes the system show a picker every time, instead of reusing a
                // default target app.
                startActivity(Intent.createChooser(intent, "分享"));
                break;
            case R.id.tv_complete:
                // Toggles the content panel, so repeated taps alternately hide and show it.
                if (ll_content.getVisibility() == View.VISIBLE) {
                    ll_content.setVisibility(View.GONE);
                } else {
                    ll_content.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the loading panel first. ll_loading stays visible until a delayed success or failure
     * callback hides it.
     */
    private void getOCRDataByType() {
        /*
         * 1. 通用文字
         * 2. 手写文字
         * 3. 身份证
         * 4. 户口本
         * 5. 护照
         * 6. 驾驶证
         * 7. 行驶证
         * 8. 银行卡
         * 9. 营业执照
         *
         * */
        ll_loading.setVisibility(View.VISIBLE);
        // The types follow the list above. Any other value starts no request, and the loading
        // panel stays visible.
        switch (ocr_type) {
            // Each service call takes the image path and an anonymous listener. The listener sends
            // the result object to the matching parser and the failure message to ocrFialed.
            case OCRConfig.OCRTypeConfig.OCR_TYPE_BASIC:
                OCRRecognizeService.recGeneralBasic(this, image_path, new OCRRecognizeService.OCRRecognizeListener() {
                    @Override
                    public void onResult(Object result) {
                        recGeneralBasic(result);
                    }

                    @Override
                    public void onFailed(String message) {
                        ocrFialed(message);
                    }
                });
                break;
            case OCRConfig.OCRTypeConfig.OCR_TYPE_SHOUXIE_CHIN:
                OCRRecognizeService.recHandwriting(this, image_path, new OCRRecognizeService.OCRRecognizeListener() {
                    @Override
                    public void onResult(Object result) {
                        recHandwriting(result);
                    }

                    @Override
                    public void onFailed(String message) {
                        ocrFialed(message);
                    }
                });
                break;
            case OCRConfig.OCRTypeConfig.OCR_TYPE_IDCARD:
                OCRRecognizeService.recIDCard(this, image_path, new OCRRecognizeService.OCRRecognizeListener() {
                    @Override
                    public void onResult(Object result) {
                        recIDCard(result);
                    }

                    @Override
                    public void onFailed(String message) {
                        ocrFialed(message);
                    }
                });
                break;
            // This type calls the SDK's recognizeCommon directly with OcrRequestParams and an
            // explicit endpoint, rather than going through OCRRecognizeService. The response's raw
            // JSON string goes to recognizeCommon.
            case OCRConfig.OCRTypeConfig.OCR_TYPE_PERES:
                OcrRequestParams params = new OcrRequestParams();
                params.setImageFile(new File(image_path));
                OCR.getInstance(this).recognizeCommon(params, new OnResultListener<OcrResponseResult>() {
                    @Override
                    public void onResult(OcrResponseResult result) {
                        recognizeCommon(result.getJsonRes());
                    }

                    @Override
                    public void onError(OCRError error) {
                        ocrFialed(error.getMessage());
                    }
                }, "https://aip.baidubce.com/rest/2.0/ocr/v1/household_register?");

                break;
            case OCRConfig.OCRTypeConfig.OCR_TYPE_PASSPORT:
                OCRRecognizeService.recPassport(this, image_path, new OCRRecognizeService.OCRRecognizeListener() {
                    @Override
                    public void onResult(Object result) {
                        recPassport(result);
                    }

                    @Override
                    public void onFailed(String message) {
                        ocrFialed(message);
                    }
                });
                break;
            case OCRConfig.OCRTypeConfig.OCR_TYPE_DRIVER:
                OCRRecognizeService.recDrivingLicense(this, image_path, new OCRRecognizeService.OCRRecognizeListener() {
                    @Override
                    public void onResult(Object result) {
                        recDrivingLicense(result);
                    }

                    @Override
                    public void onFailed(String message) {
                        ocrFialed(message);
                    }
                });
                break;
            case OCRConfig.OCRTypeConfig.OCR_TYPE_DRI:
                OCRRecognizeService.recVehicleLicense(this, image_path, new OCRRecognizeService.OCRRecognizeListener() {
                    @Override
                    public void onResult(Object result) {
                        recVehicleLicense(result);
                    }

                    @Override
                    public void onFailed(String message) {
                        ocrFialed(message);
                    }
                });
                break;
            case OCRConfig.OCRTypeConfig.OCR_TYPE_BANKCARD:
                OCRRecognizeService.recBankCard(this, image_path, new OCRRecognizeService.OCRRecognizeListener() {
                    @Override
                    public void onResult(Object result) {
                        recBankCard(result);
                    }

                    @Override
                    public void onFailed(String message) {
                        ocrFialed(message);
                    }
                });
                break;
            case OCRConfig.OCRTypeConfig.OCR_TYPE_BUSINLICENCE:
                OCRRecognizeService.recBusinessLicense(this, image_path, new OCRRecognizeService.OCRRecognizeListener() {
                    @Override
                    public void onResult(Object result) {
                        recBusinessLicense(result);
                    }

                    @Override
                    public void onFailed(String message) {
                        ocrFialed(message);
                    }
                });
                break;
        }
    }

    /**
     * Casts the result to GeneralResult and writes one recognised line per word entry, so the
     * entries "A" and "B" become "A\nB\n" with a trailing newline. A failed cast or a null word
     * list throws, which is caught and reported as a parse failure.
     */
    private void recGeneralBasic(Object result) {
        try {
            GeneralResult generalResult = (GeneralResult) result;
            List<WordSimple> wordList = generalResult.getWordList();
            StringBuilder stringBuilder = new StringBuilder();
            for (WordSimple wordSimple : wordList) {
                stringBuilder.append(wordSimple.getWords());
                stringBuilder.append("\n");
            }
            ocrSuccess(stringBuilder.toString());
        } catch (Exception e) {
            ocrFialed("解析失败");
        }
    }

    /**
     * Reads the raw JSON from the response and maps it with Gson onto OCRHandwritingMdoel. It then
     * writes each words_result entry's words on its own line, using the same layout as
     * recGeneralBasic.
     */
    private void recHandwriting(Object result) {
        try {
            OcrResponseResult ocrResponseResult = (OcrResponseResult) result;
            StringBuilder stringBuilder = new StringBuilder();
            String jsonRes = ocrResponseResult.getJsonRes();
            Gson gson = new Gson();
            OCRHandwritingMdoel ocrHandwritingMdoel = gson.fromJson(jsonRes, OCRHandwritingMdoel.class);
            List<OCRHandwritingMdoel.WordsResultBean> words_result = ocrHandwritingMdoel.getWords_result();
            for (OCRHandwritingMdoel.WordsResultBean resultBean : words_result) {
                stringBuilder.append(resultBean.getWords());
                stringBuilder.append("\n");
            }
            ocrSuccess(stringBuilder.toString());
        } catch (Exception e) {
            ocrFialed("解析失败");
        }

    }

    /**
     * Turns the result into text with String.valueOf and parses it as a JSON object. Each key of
     * its "words_result" object becomes the line "key：words". For example,
     * {"words_result":{"k":{"words":"v"}}} gives "k：v\n". A missing "words_result", or any entry
     * without a "words" string, throws. The whole result is then reported as a failure instead of
     * showing the fields that did parse.
     */
    private void recIDCard(Object result) {
        try {
            String s = String.valueOf(result);
            StringBuilder stringBuilder = new StringBuilder();
            JSONObject json = new JSONObject(s);
            JSONObject words_result = json.getJSONObject("words_result");
            Iterator<String> wordsIterator = words_result.keys();
            while (wordsIterator.hasNext()) {
                String next = wordsIterator.next();
                String words = words_result.getJSONObject(next).getString("words");
                stringBuilder.append(next + "：" + words);
                stringBuilder.append("\n");
            }
            ocrSuccess(stringBuilder.toString());
        } catch (Exception e) {
            ocrFialed("解析失败");
        }
    }

    /**
     * Applies the same words_result flattening as recIDCard to the JSON string passed in from the
     * direct recognizeCommon call.
     */
    private void recognizeCommon(Object result) {
        try {
            String s = String.valueOf(result);
            StringBuilder stringBuilder = new StringBuilder();

            JSONObject json = new JSONObject(s);
            JSONObject words_result = json.getJSONObject("words_result");
            Iterator<String> wordsIterator = words_result.keys();

            while (wordsIterator.hasNext()) {
                String next = wordsIterator.next();
                String words = words_result.getJSONObject(next).getString("words");
                stringBuilder.append(next + "：" + words);
                stringBuilder.append("\n");
            }

            ocrSuccess(stringBuilder.toString());
        } catch (Exception e) {
            ocrFialed("解析失败");
        }
    }

    /**
     * Applies the same "key：words" flattening as recIDCard to the passport result.
     */
    private void recPassport(Object result) {
        try {
            String s = String.valueOf(result);
            StringBuilder stringBuilder = new StringBuilder();
            JSONObject json = new JSONObject(s);
            JSONObject words_result = json.getJSONObject("words_result");
            Iterator<String> wordsIterator = words_result.keys();
            while (wordsIterator.hasNext()) {
                String next = wordsIterator.next();
                String words = words_result.getJSONObject(next).getString("words");
                stringBuilder.append(next + "：" + words);
                stringBuilder.append("\n");
            }
            ocrSuccess(stringBuilder.toString());
        } catch (Exception e) {
            ocrFialed("解析失败");
        }
    }

    /**
     * Applies the same "key：words" flattening as recIDCard to the driving-licence result.
     */
    private void recDrivingLicense(Object result) {
        try {
            String s = String.valueOf(result);
            StringBuilder stringBuilder = new StringBuilder();
            JSONObject json = new JSONObject(s);
            JSONObject words_result = json.getJSONObject("words_result");
            Iterator<String> wordsIterator = words_result.keys();
            while (wordsIterator.hasNext()) {
                String next = wordsIterator.next();
                String words = words_result.getJSONObject(next).getString("words");
                stringBuilder.append(next + "：" + words);
                stringBuilder.append("\n");
            }
            ocrSuccess(stringBuilder.toString());
        } catch (Exception e) {
            ocrFialed("解析失败");
        }
    }

    /**
     * Applies the same "key：words" flattening as recIDCard to the vehicle-licence result.
     */
    private void recVehicleLicense(Object result) {
        try {
            String s = String.valueOf(result);
            StringBuilder stringBuilder = new StringBuilder();
            JSONObject json = new JSONObject(s);
            JSONObject words_result = json.getJSONObject("words_result");
            Iterator<String> wordsIterator = words_result.keys();
            while (wordsIterator.hasNext()) {
                String next = wordsIterator.next();
                String words = words_result.getJSONObject(next).getString("words");
                stringBuilder.append(next + "：" + words);
                stringBuilder.append("\n");
            }
            ocrSuccess(stringBuilder.toString());
        } catch (Exception e) {
            ocrFialed("解析失败");
        }
    }

    /**
     * Casts to BankCardResult and builds exactly two labelled lines, the bank name and the card
     * number. Because this is string concatenation, a getter that returns null shows the text
     * "null" and does not throw.
     */
    private void recBankCard(Object result) {
        try {
            BankCardResult bankCardResult = (BankCardResult) result;
            String bankName = "开户行：" + bankCardResult.getBankName();
            String bankCardNumber = "银行卡号：" + bankCardResult.getBankCardNumber();
            ocrSuccess(bankName + "\n" + bankCardNumber);
        } catch (Exception e) {
            ocrFialed("解析失败");
        }
    }

    /**
     * Applies the same "key：words" flattening as recIDCard to the business-licence result.
     */
    private void recBusinessLicense(Object result) {
        try {
            String s = String.valueOf(result);
            StringBuilder stringBuilder = new StringBuilder();
            JSONObject json = new JSONObject(s);
            JSONObject words_result = json.getJSONObject("words_result");
            Iterator<String> wordsIterator = words_result.keys();
            while (wordsIterator.hasNext()) {
                String next = wordsIterator.next();
                String words = words_result.getJSONObject(next).getString("words");
                stringBuilder.append(next + "：" + words);
                stringBuilder.append("\n");
            }
            ocrSuccess(stringBuilder.toString());
        } catch (Exception e) {
            ocrFialed("解析失败");
        }
    }

    /**
     * postDelayed runs the panel swap on the UI thread whatever thread the callback came from,
     * after 2000 ms. It hides loading and success and shows the error panel.
     */
    private void ocrFialed(String message) {
        ll_loading.postDelayed(() -> {
            ll_loading.setVisibility(View.GONE);
            ll_success.setVisibility(View.GONE);
            ll_error.setVisibility(View.VISIBLE);
        }, 2000);
    }

    /**
     * After the same 2000 ms delay on the UI thread, this hides loading and error, shows the
     * success panel and the editor, and fills the editor with the text.
     */
    private void ocrSuccess(String text) {
        ll_loading.postDelayed(() -> {
            ll_loading.setVisibility(View.GONE);
            ll_success.setVisibility(View.VISIBLE);
            ll_error.setVisibility(View.GONE);
            et_oct_text.setVisibility(View.VISIBLE);
            et_oct_text.setText(text);
        }, 2000);
    }

    /**
     * The title's right-hand "完成" button closes the activity after the base handling runs.
     */
    @Override
    protected void onClickTitleRight(View view) {
        super.onClickTitleRight(view);
        finish();
    }

}
