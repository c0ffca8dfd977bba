/*
 * Shows the same file rows as the home list, each with a checkbox. Selection lives in selectArray,
 * which runs parallel to fileList. A tap does not change the array: it reports the position and
 * the toggled value to OnFileSelectListener. The checkbox changes only when the row is bound again
 * after setSelectArray.
 */
package com.fennoto.scan.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.fennoto.scan.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Desc:文件编辑列表，每行带勾选；selectArray[i] 为 1 表示第 i 项选中
 */
public class FileListEditAdapter extends RecyclerView.Adapter<FileListEditAdapter.ViewHolder> {

    private ArrayList<File> fileList = new ArrayList<>();
    private int[] selectArray = new int[0];
    private OnFileSelectListener listener;

    public interface OnFileSelectListener {
        void fileSelect(int pos, int value);
    }

    public FileListEditAdapter(RecyclerView recyclerView) {
    }

    public void setOnFileSelectListener(OnFileSelectListener listener) {
        this.listener = listener;
    }

    public ArrayList<File> getFileListData() {
        return fileList;
    }

    public int[] getSelectArray() {
        return selectArray;
    }

    public void setSelectArray(int pos, int value) {
        // pos must lie within the current list; the array is resized only by setFileListData.
        selectArray[pos] = value;
    }

    public void setFileListData(ArrayList<File> list) {
        fileList = list == null ? new ArrayList<>() : list;
        // Replacing the list starts over with nothing selected, sized to the new list.
        selectArray = new int[fileList.size()];
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_edit, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FileListAdapter.bindFile(holder.itemView, fileList.get(position));
        // 1 means selected; any other value shows as unchecked.
        boolean selected = selectArray[position] == 1;
        holder.cb_select.setChecked(selected);
        holder.itemView.setOnClickListener(v -> {
            // The reported value is the opposite of the state at bind time, e.g. a row bound as
            // checked reports 0.
            if (listener != null) listener.fileSelect(position, selected ? 0 : 1);
        });
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox cb_select;

        ViewHolder(View itemView) {
            super(itemView);
            cb_select = itemView.findViewById(R.id.cb_select);
        }
    }
}
