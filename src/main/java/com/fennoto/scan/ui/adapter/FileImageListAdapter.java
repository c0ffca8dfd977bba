/*
 * Shows a document's page images as a grid, one cell per file in the array, each with a 1-based
 * page number. setFileListData replaces the array and redraws every cell; null becomes an empty
 * array, so getItemCount never fails. The same array object is held by the caller and returned by
 * getFileListData.
 */
package com.fennoto.scan.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fennoto.scan.R;
import com.fennoto.scan.base.AbsRecyclerViewAdapter;

import java.io.File;

/**
 * Desc:文档的页面网格，显示图片和页码
 */
public class FileImageListAdapter extends AbsRecyclerViewAdapter {

    private File[] files = new File[0];

    public FileImageListAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    public void setFileListData(File[] files) {
        this.files = files == null ? new File[0] : files;
        notifyDataSetChanged();
    }

    public File[] getFileListData() {
        return files;
    }

    @Override
    public ClickableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClickableViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ClickableViewHolder holder, int position) {
        ImageView iv_page = holder.itemView.findViewById(R.id.iv_page_image);
        // centerCrop fills the image view and crops whatever overflows it.
        Glide.with(iv_page).load(files[position]).centerCrop().into(iv_page);
        ((TextView) holder.itemView.findViewById(R.id.tv_page_num)).setText(String.valueOf(position + 1));
        // super wires the row click once the cell is filled; e.g. position 0 is labelled 1.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return files.length;
    }
}
