/*
 * Lets the user pick saved scan entries (image folders and single files) and then delete or share
 * them. One list, with image folders first and then files, feeds the adapter. The adapter's select
 * array of 0/1 flags shares its indexes with that list, and each action reads both by the same
 * index. fileSelect and the select-all title button write the flags, and setTitleSelectCount
 * recounts them to update the header and the selectall flag that the next select-all tap reads.
 */
package com.fennoto.scan.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.baidu.ocr.ui.util.FileUtils;
import com.fennoto.scan.R;
import com.fennoto.scan.base.BaseActivity;
import com.fennoto.scan.ui.adapter.FileListEditAdapter;
import com.fennoto.scan.utils.ShareUtils;

import java.io.File;
import java.util.ArrayList;

public class FileListEditActivity extends BaseActivity implements FileListEditAdapter.OnFileSelectListener {

    private SwipeToLoadLayout swipeLayout;
    private RecyclerView swipeTarget;
    private TextView tv_delete;
    private TextView tv_share;
    private FileListEditAdapter adapter;
    private TextView tv_title_content;
    private TextView tv_title_right;
    /**
     * setTitleSelectCount keeps this in step with the flags; it decides whether the title button
     * selects all entries or clears them.
     */
    private boolean selectall = false;

    public static void startActivity(Activity activity) {
        Intent i = new Intent(activity, FileListEditActivity.class);
        activity.startActivity(i);
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_file_list_edit;
    }

    @Override
    protected void initData() {
        // This uses the adapter built in initView, so initView has to run first.
        getAllCacheFiles();
        initListener();
    }

    private void initListener() {
        tv_delete.setOnClickListener(v -> {
            ArrayList<File> fileList = adapter.getFileListData();
            int[] array = adapter.getSelectArray();
            // With no entries nothing happens; otherwise flag i marks list entry i, so flags
            // [1,0,1] remove entries 0 and 2.
            if(fileList == null || fileList.size() == 0) return;
            for (int i = 0; i < array.length; i++) {
                if(array[i] == 1){
                    File file = fileList.get(i);
                    if(file.isDirectory()){
                        // Folders are removed along with their contents; plain files are removed
                        // by path.
                        FileUtils.deleteDirectory(file);
                    }else{
                        FileUtils.deleteFile(file.getAbsolutePath());
                    }
                }
            }
            // Reloads from disk so the list shows what remains, then recounts the header.
            getAllCacheFiles();
            setTitleSelectCount();
        });

        tv_share.setOnClickListener(v -> {
            ArrayList<File> fileList = adapter.getFileListData();
            int[] array = adapter.getSelectArray();
            if(fileList == null || fileList.size() == 0) return;
            boolean hasFile = false;
            boolean hasImage = false;
            ArrayList<File> files = new ArrayList<>();
            ArrayList<File> shareImages = new ArrayList<>();

            // A folder entry counts as images and adds each child file; plain files are collected
            // separately.
            for (int i = 0; i < array.length; i++) {
                if(array[i] == 1){
                    File file = fileList.get(i);
                    if(file.isDirectory()){
                        hasImage = true;
                        File[] listFiles = file.listFiles();
                        for (File listfile:listFiles) {
                            shareImages.add(listfile);
                        }
                    }else{
                        hasFile = true;
                        files.add(file);
                    }
                }
            }
            // Mixing folders and files shows a warning, and so does picking more than one file. A
            // single file is shared by its path, and folders alone share all gathered images at
            // once. With nothing selected, both flags stay false and no branch runs.
            if(hasFile && hasImage){
                new AlertDialog.Builder(this).setTitle("提示").setMessage("图片文件夹不能和其他文件同时分享，请重新选择！").setPositiveButton("确定", null).show();
            }else if(hasFile && !hasImage){
                if(files.size() > 1){
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("一次只能分享一个文件，请重新选择！").setPositiveButton("确定", null).show();
                }else if(files.size() == 1){
                    ShareUtils.sharePdffile(this ,files.get(0).getAbsolutePath());
                }
            }else if(hasImage && !hasFile){
                ShareUtils.shareMuitiyImage(this , shareImages.toArray(new File[shareImages.size()]));
            }
        });
    }

    private void getAllCacheFiles() {
        // File.listFiles returns null when a directory is missing or can't be read, and the checks
        // below treat that as empty.
        File[] rootImages = FileUtils.getParentFileImages().listFiles();
        File[] rootFiles = FileUtils.getParentFileFiles().listFiles();
        // The list is cleared and the empty prompt shown only when both directories are empty.
        if(rootImages == null || rootImages.length == 0){
            if(rootFiles == null || rootFiles.length == 0){
                adapter.setFileListData(null);
                showNoData();
                return;
            }
        }

        hidePrompt();
        // Images go first, then files: 2 folders and 1 file put the folders at positions 0 and 1
        // and the file at 2.
        ArrayList<File> fileList = new ArrayList<>();
        if(rootImages != null && rootImages.length > 0){
            for (int i = 0; i < rootImages.length; i++) {
                fileList.add(rootImages[i]);
            }
        }

        if(rootFiles != null && rootFiles.length > 0){
            for (int i = 0; i < rootFiles.length; i++) {
                fileList.add(rootFiles[i]);
            }
        }

        adapter.setFileListData(fileList);
    }

    @Override
    protected void initView() {
        initTitle(R.mipmap.ic_back1,"已选中0项" , "全选");
        swipeLayout = findViewById(R.id.swipeLayout);
        swipeTarget = findViewById(R.id.swipe_target);
        // Pull-to-refresh and load-more are both off, so the layout only hosts the list.
        swipeLayout.setLoadMoreEnabled(false);
        swipeLayout.setRefreshEnabled(false);
        tv_delete = findViewById(R.id.tv_delete);
        tv_share = findViewById(R.id.tv_share);
        tv_title_content = findViewById(R.id.tv_title_content);
        tv_title_right = findViewById(R.id.tv_title_right);
        tv_title_right.setTextColor(getResources().getColor(R.color.green_300));
        initPrompt();
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        swipeTarget.setHasFixedSize(true);
        swipeTarget.setItemAnimator(null);
        swipeTarget.setLayoutManager(manager);
        adapter = new FileListEditAdapter(swipeTarget);
        swipeTarget.setAdapter(adapter);
        adapter.setOnFileSelectListener(this);
    }

    @Override
    public void fileSelect(int pos ,int value) {
        // Stores the flag the adapter reports for pos, redraws every row and refreshes the header
        // count.
        adapter.setSelectArray(pos , value);
        adapter.notifyDataSetChanged();
        setTitleSelectCount();
    }

    @Override
    protected void onClickTitleRight(View v) {
        super.onClickTitleRight(v);
        int[] selectArray = adapter.getSelectArray();
        // If every entry is already flagged, this clears them all; otherwise it flags them all, so
        // 2 of 3 selected becomes 3 of 3.
        if(selectall){
            for (int i = 0; i < selectArray.length; i++) {
                adapter.setSelectArray(i , 0);
            }
        }else{
            for (int i = 0; i < selectArray.length; i++) {
                adapter.setSelectArray(i , 1);
            }
        }
        // Recounting after the loop updates selectall, so the next tap does the opposite.
        setTitleSelectCount();
        adapter.notifyDataSetChanged();
    }

    private void setTitleSelectCount(){
        int[] selectArray = adapter.getSelectArray();
        int selectCount = 0;
        for (int i = 0; i < selectArray.length; i++) {
            if(selectArray[i] == 1){
                selectCount++;
            }
        }
        tv_title_content.setText("已选中" + selectCount + "项");
        // Reaching the full count sets selectall and switches the button to its deselect label;
        // any lower count restores the select label.
        if(selectCount == selectArray.length){
            selectall = true;
            tv_title_right.setText("取消全选");
        }else{
            selectall = false;
            tv_title_right.setText("全选");
        }
    }

}
