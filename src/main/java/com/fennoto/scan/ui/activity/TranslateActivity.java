/*
 * Recognises and translates the text in an image, showing the source text and the translation side
 * by side. getTranslteData builds a language list whose order must match the R.array.spinner_list
 * entries, because both spinners map their selected position straight into modelArrayList.
 * Changing either spinner reruns recognition on the same image file with the new language pair.
 * initData also runs it once for the first pair. Each run shows loading, which the callback
 * closes.
 */
package com.fennoto.scan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.translate.ocr.OcrCallback;
import com.baidu.translate.ocr.OcrClientFactory;
import com.baidu.translate.ocr.entity.OcrResult;
import com.fennoto.scan.R;
import com.fennoto.scan.base.BaseActivity;
import com.fennoto.scan.ui.model.TranslateModel;

import java.util.ArrayList;

/**
 * 翻译
 */
public class TranslateActivity extends BaseActivity {

    private TextView tv_text1;
    private EditText et_result;
    /**
     * Source and target language pickers; their positions index into modelArrayList.
     */
    private Spinner sp_from, sp_to;
    private ArrayAdapter<CharSequence> sp_from_adapter, sp_to_adapter;
    /**
     * Language names and codes, in the same order as the spinner entries.
     */
    private ArrayList<TranslateModel> modelArrayList;
    /**
     * Path of the image to translate, taken from the "result" extra.
     */
    private String result_url;

    public static void startActivity(Activity activity, String resultPath) {
        Intent intent = new Intent(activity, TranslateActivity.class);
        intent.putExtra("result", resultPath);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_translate;
    }

    @Override
    protected void initView() {
        initTitle(R.mipmap.ic_back1, "翻译");
        tv_text1 = findViewById(R.id.tv_text1);
        sp_from = findViewById(R.id.tv_from);
        sp_to = findViewById(R.id.tv_to);
        et_result = findViewById(R.id.et_result);
    }

    @Override
    protected void initData() {
        // Must run before the listeners or the first request, because all of them index into this
        // list.
        getTranslteData();
        result_url = getIntent().getStringExtra("result");
        //设置适配器
        sp_from_adapter = ArrayAdapter.createFromResource(this, R.array.spinner_list, android.R.layout.simple_spinner_item);
        sp_from_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_to_adapter = ArrayAdapter.createFromResource(this, R.array.spinner_list, android.R.layout.simple_spinner_item);
        sp_to_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //添加适配器
        sp_from.setAdapter(sp_from_adapter);
        // The default pair is index 0 to index 1, which is zh to en in getTranslteData's order.
        sp_from.setSelection(0);
        sp_to.setAdapter(sp_to_adapter);
        sp_to.setSelection(1);
        //事件监听
        sp_from.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sp_from.setSelection(position);
                // For example, picking position 2 while the target is on 1 requests "jp" to "en".
                onClickStartOcrAsync(modelArrayList.get(position).getName_lan(), modelArrayList.get(sp_to.getSelectedItemPosition()).getName_lan());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sp_to.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sp_to.setSelection(position);
                // Mirrors the source listener: the source spinner's current position plus the
                // newly chosen target.
                onClickStartOcrAsync(modelArrayList.get(sp_from.getSelectedItemPosition()).getName_lan(), modelArrayList.get(position).getName_lan());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // First request, for the default pair zh to en.
        onClickStartOcrAsync(modelArrayList.get(0).getName_lan(), modelArrayList.get(1).getName_lan());
    }

    private void onClickStartOcrAsync(String from_code, String to_code) {
        showLoading();
        String appId = "YOUR_APP_ID";
        String key = "YOUR_SECRET_KEY";
        // Creates a new client for each request and decodes the image file again each time.
        OcrClientFactory.create(this, appId, key).getOcrResult(from_code, to_code, BitmapFactory.decodeFile(result_url),
                new OcrCallback() {
                    @Override
                    public void onOcrResult(OcrResult result) {
                        // Loading is closed only here, so it stays up if this callback never runs.
                        TranslateActivity.this.cancelLoading();
                        // getSumSrc supplies the recognised source text and getSumDst the
                        // translation.
                        tv_text1.setText(result.getSumSrc());
                        et_result.setText(result.getSumDst());
                    }
                });
    }

    private void getTranslteData() {
        // List order sets each language's spinner position; the codes are what the OCR client
        // receives.
        modelArrayList = new ArrayList<>();
        modelArrayList.add(new TranslateModel("中文", "zh"));
        modelArrayList.add(new TranslateModel("英文", "en"));
        modelArrayList.add(new TranslateModel("日语", "jp"));
        modelArrayList.add(new TranslateModel("韩语", "kor"));
        modelArrayList.add(new TranslateModel("葡萄牙语", "pt"));
        modelArrayList.add(new TranslateModel("法语", "fra"));
        modelArrayList.add(new TranslateModel("德语", "de"));
        modelArrayList.add(new TranslateModel("意大利语", "it"));
        modelArrayList.add(new TranslateModel("意大利语", "spa"));
        modelArrayList.add(new TranslateModel("俄语", "ru"));
    }
}
