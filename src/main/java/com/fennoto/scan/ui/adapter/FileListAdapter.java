/*
 * Lists files for the home page. Each row shows a thumbnail or a type badge, a page count for
 * folders, the name and the last-modified time. Binding lives in the static bindFile, so the edit
 * list fills the same row views without this adapter's click handling. The list given to
 * setFileListData is kept as is and is what getFileListData returns; null becomes an empty list.
 */
package com.fennoto.scan.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fennoto.scan.R;
import com.fennoto.scan.base.AbsRecyclerViewAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Desc:首页文件列表。文件夹是一份文档（图片页），其他是生成的 PDF/Word/Excel 文件
 */
public class FileListAdapter extends AbsRecyclerViewAdapter {

    private List<File> fileList = new ArrayList<>();

    public FileListAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    public void setFileListData(ArrayList<File> list) {
        fileList = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public List<File> getFileListData() {
        return fileList;
    }

    @Override
    public ClickableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClickableViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ClickableViewHolder holder, int position) {
        bindFile(holder.itemView, fileList.get(position));
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    /**
     * 填充一行（item_file_list），FileListEditAdapter 共用
     */
    static void bindFile(View row, File file) {
        ImageView iv_thumb = row.findViewById(R.id.iv_file_thumb);
        TextView tv_badge = row.findViewById(R.id.tv_file_badge);
        TextView tv_count = row.findViewById(R.id.tv_file_count);
        String name = file.getName();
        File image = null;
        if (file.isDirectory()) {
            // A folder counts its entries and uses the first one listFiles returns as its
            // thumbnail; listFiles has no defined order, and a null result counts as 0 pages.
            File[] pages = file.listFiles();
            int count = pages == null ? 0 : pages.length;
            if (count > 0) image = pages[0];
            tv_count.setText(count + "页");
            tv_count.setVisibility(View.VISIBLE);
        } else {
            tv_count.setVisibility(View.GONE);
            // Only .jpg files, in any letter case, get an image thumbnail; other files fall
            // through to the badge.
            if (name.toLowerCase().endsWith(".jpg")) image = file;
        }
        if (image != null) {
            tv_badge.setVisibility(View.GONE);
            iv_thumb.setVisibility(View.VISIBLE);
            Glide.with(iv_thumb).load(image).centerCrop().into(iv_thumb);
        } else {
            // Clearing the Glide request stops a recycled row from later showing the image of the
            // file it held before.
            Glide.with(iv_thumb).clear(iv_thumb);
            iv_thumb.setVisibility(View.GONE);
            tv_badge.setVisibility(View.VISIBLE);
            // The badge is the upper-cased extension, e.g. report.pdf gives PDF, and a name
            // without a dot gives an empty badge. A folder with no pages also lands here, so a
            // dotted folder name shows its suffix.
            int dot = name.lastIndexOf('.');
            tv_badge.setText(dot < 0 ? "" : name.substring(dot + 1).toUpperCase());
        }
        ((TextView) row.findViewById(R.id.tv_file_name)).setText(name);
        ((TextView) row.findViewById(R.id.tv_file_date)).setText(
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(file.lastModified())));
    }
}
