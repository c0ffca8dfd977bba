/*
 * Grid adapter for picker images that can mark a set of selected ones. select toggles membership
 * and setItemSize forces square cells, and both refresh the grid. A cell's mark shows only when
 * showSelectIndicator is on and the image is in selectedImages, so selections are kept while the
 * indicator is off. setShowSelectIndicator does not refresh the grid by itself.
 */
package com.fennoto.scan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fennoto.scan.R;
import com.jaiky.imagespickers.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:首页最近图片网格；images 是调用方的列表，改动后由调用方 notifyDataSetChanged
 */
public class HomeFileImageAdapter extends BaseAdapter {

    private Context context;
    private List<Image> images;
    private List<Image> selectedImages = new ArrayList<>();
    private boolean showSelectIndicator;
    private int itemSize;

    public HomeFileImageAdapter(Context context, List<Image> images) {
        this.context = context;
        this.images = images;
    }

    public void setShowSelectIndicator(boolean show) {
        showSelectIndicator = show;
    }

    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
        notifyDataSetChanged();
    }

    public void select(Image image) {
        // Toggle: remove returns false when the image is absent, so it is added then, and a second
        // call removes it; membership follows Image's equals.
        if (!selectedImages.remove(image)) selectedImages.add(image);
        notifyDataSetChanged();
    }

    public void clearSelect() {
        selectedImages.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Image getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, and only a null convertView inflates a new one, so every view state
        // below is set again on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_image, parent, false);
        }
        // Applied on every bind so recycled cells also take a later size; itemSize 0 keeps the
        // layout's own size.
        if (itemSize > 0) convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
        Image image = images.get(position);
        ImageView iv_image = convertView.findViewById(R.id.iv_image);
        // Loads from the image's file path, cropped to fill the cell.
        Glide.with(context).load(image.path).centerCrop().into(iv_image);
        convertView.findViewById(R.id.tv_select).setVisibility(
                showSelectIndicator && selectedImages.contains(image) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
