/*
 * Feeds filter entries to a list widget, each row showing a thumbnail of the page plus the
 * filter's name. setPhotoFilters scales the source once, gives that one bitmap to every entry,
 * swaps in the list and notifies observers; getView then reads the entries to fill new or reused
 * rows.
 */
package com.baidu.ocr.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.ocr.ui.R;
import com.baidu.ocr.ui.model.FilterItemModel;

import java.util.ArrayList;

/**
 * 滤镜列表适配器: 页面缩略图 + 滤镜名称
 */
public class PhotoFilterAdapter extends BaseAdapter {

    /**
     * Length in pixels of the thumbnail's longer side.
     */
    private static final int THUMB_SIZE = 120;

    private Context context;
    private ArrayList<FilterItemModel> filters = new ArrayList<>();

    public PhotoFilterAdapter(Context context) {
        this.context = context;
    }

    public void setPhotoFilters(ArrayList<FilterItemModel> filters, Bitmap source) {
        Bitmap thumb = null;
        if (source != null) {
            // Scales so the longer side becomes 120: a 3000x2000 page gives 0.04 and a 120x80
            // thumbnail. The floor of 1 stops a very thin page (3000x10 gives 0.4) from asking for
            // a zero-sized bitmap.
            float scale = (float) THUMB_SIZE / Math.max(source.getWidth(), source.getHeight());
            thumb = Bitmap.createScaledBitmap(source, Math.max(1, (int) (source.getWidth() * scale)),
                    Math.max(1, (int) (source.getHeight() * scale)), true);
        }
        // Every entry gets the same bitmap. With a null source each entry gets null and its row
        // shows no image.
        for (FilterItemModel model : filters) {
            model.setFilter_map(thumb);
        }
        // The list passed in is stored as is, so later changes to it show up at the next layout.
        this.filters = filters;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filters.size();
    }

    @Override
    public FilterItemModel getItem(int position) {
        return filters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_filter, parent, false);
        }
        FilterItemModel model = filters.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_filter)).setImageBitmap(model.getFilter_map());
        ((TextView) convertView.findViewById(R.id.tv_filter_name)).setText(model.getFilter_name());
        return convertView;
    }
}
