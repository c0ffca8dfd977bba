/*
 * Search results reuse the home list's rows, data handling and item clicks unchanged.
 */
package com.fennoto.scan.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Desc:搜索结果列表，与首页文件列表相同
 */
public class FileSearchAdapter extends FileListAdapter {

    public FileSearchAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }
}
