/*
 * One entry of the filter list: a name and the bitmap shown beside it, which PhotoFilterAdapter
 * sets to a thumbnail shared by all entries.
 */
package com.baidu.ocr.ui.model;

import android.graphics.Bitmap;

/**
 * 滤镜列表项
 */
public class FilterItemModel {

    private String filter_name;
    private Bitmap filter_map;

    public String getFilter_name() {
        return filter_name;
    }

    public void setFilter_name(String filter_name) {
        this.filter_name = filter_name;
    }

    public Bitmap getFilter_map() {
        return filter_map;
    }

    public void setFilter_map(Bitmap filter_map) {
        this.filter_map = filter_map;
    }
}
