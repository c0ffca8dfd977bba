/*
 * Dialog listing the OCR types from OCRConfig; tapping one opens OCRResultActivity for that type
 * on the image path given earlier through setOcrImagePath, then closes the dialog.
 */
package com.fennoto.scan.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.ocr.ui.model.OCRConfig;
import com.baidu.ocr.ui.model.OCRTypeModel;
import com.fennoto.scan.R;
import com.fennoto.scan.ui.adapter.OCRDIscernAdapter;

import java.util.ArrayList;

public class OCRDiscernDialog extends Dialog implements AdapterView.OnItemClickListener {

    private ListView list_view;
    private OCRDIscernAdapter adapter;
    private String image_path;

    public OCRDiscernDialog(Context context) {
        super(context);
    }

    public OCRDiscernDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    /**
     * Must be called before an item is tapped; otherwise onItemClick passes a null path.
     */
    public void setOcrImagePath(String ocrImagePath) {
        this.image_path = ocrImagePath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_discern_ocr);

        ArrayList<OCRTypeModel> ocrTypeConfigData = OCRConfig.getOCRTypeConfigData();
        list_view = findViewById(R.id.list_view);
        adapter = new OCRDIscernAdapter(getContext(), ocrTypeConfigData);
        list_view.setAdapter(adapter);

        list_view.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> itemView, View view, int position, long l) {
        ArrayList<OCRTypeModel> ocrTypeDatas = adapter.getOCRTypeDatas();
        OCRTypeModel ocrTypeModel = ocrTypeDatas.get(position);

        // The type comes from the adapter's list at the tapped position, and dismiss follows the
        // start, so the dialog closes once the result screen has been launched.
        OCRResultActivity.startActivity(getOwnerActivity(), ocrTypeModel, image_path);
        dismiss();
    }
}
