/*
 * List adapter showing one row per OCR type, labelled with its type_name. It keeps the caller's
 * list as given, getOCRTypeDatas returns that same list, and changes to it appear once
 * notifyDataSetChanged is called.
 */
package com.fennoto.scan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.ocr.ui.model.OCRTypeModel;
import com.fennoto.scan.R;

import java.util.ArrayList;

/**
 * Desc:识别类型列表，每行一个类型名
 */
public class OCRDIscernAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<OCRTypeModel> ocrTypeDatas;

    public OCRDIscernAdapter(Context context, ArrayList<OCRTypeModel> ocrTypeDatas) {
        this.context = context;
        this.ocrTypeDatas = ocrTypeDatas;
    }

    public ArrayList<OCRTypeModel> getOCRTypeDatas() {
        return ocrTypeDatas;
    }

    @Override
    public int getCount() {
        return ocrTypeDatas.size();
    }

    @Override
    public OCRTypeModel getItem(int position) {
        return ocrTypeDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows reuse convertView and only have their text replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ocr_discern, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_type_name)).setText(ocrTypeDatas.get(position).getType_name());
        return convertView;
    }
}
