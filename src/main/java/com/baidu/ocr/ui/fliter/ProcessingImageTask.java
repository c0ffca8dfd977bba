/*
 * Runs image processing off the UI thread behind a non-cancelable loading dialog. onPreExecute
 * creates and shows the dialog, doInBackground takes a names array as its first parameter and
 * returns a FilterItemModel list, and onPostExecute or either onCancelled dismisses the dialog.
 * The dialog field is assigned only in onPreExecute, so the dismiss calls rely on it having run.
 */
package com.baidu.ocr.ui.fliter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.baidu.ocr.ui.adapter.PhotoFilterAdapter;
import com.baidu.ocr.ui.base.OCRBaseActivity;
import com.baidu.ocr.ui.model.FilterItemModel;

import java.util.ArrayList;

public class ProcessingImageTask extends AsyncTask<String[], Void, ArrayList<FilterItemModel>> {

    private Context context;
    private PhotoFilterAdapter adapter;
    private Bitmap srcBitmap;
    private Dialog dialog;

    public ProcessingImageTask(Context context, PhotoFilterAdapter adapter, Bitmap srcBitmap) {
        this.context = context;
        this.adapter = adapter;
        this.srcBitmap = srcBitmap;
    }

    @Override
    protected ArrayList<FilterItemModel> doInBackground(String[]... params) {
        // Only the first array passed to execute is read.
        String[] names = params[0];
        return new ArrayList<>();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        dialog.dismiss();
    }

    @Override
    protected void onCancelled(ArrayList<FilterItemModel> filterItemModels) {
        super.onCancelled(filterItemModels);
        dialog.dismiss();
    }

    @Override
    protected void onPostExecute(ArrayList<FilterItemModel> filterItemModels) {
        super.onPostExecute(filterItemModels);
        dialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is built here because onPreExecute runs on the UI thread before
        // doInBackground starts.
        dialog = OCRBaseActivity.getLoadingDialog(context,"图片处理中...",false);
        dialog.show();
    }
}
