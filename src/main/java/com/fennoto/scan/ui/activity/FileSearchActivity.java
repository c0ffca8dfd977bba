/*
 * Searches saved documents by name: initData loads the entries of two storage folders once into
 * fileList, and each edit of the search box filters that list by file name and shows the matches.
 * Clearing the box empties the list. A tapped result opens as a document folder, as an image
 * preview or as a share, depending on what it is.
 */
package com.fennoto.scan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.baidu.ocr.ui.util.FileUtils;
import com.fennoto.scan.R;
import com.fennoto.scan.base.AbsRecyclerViewAdapter;
import com.fennoto.scan.base.BaseActivity;
import com.fennoto.scan.ui.adapter.FileSearchAdapter;
import com.fennoto.scan.utils.ShareUtils;

import java.io.File;
import java.util.ArrayList;

public class FileSearchActivity extends BaseActivity implements AbsRecyclerViewAdapter.OnItemClickListener {

    private FileSearchAdapter adapter;
    private EditText tv_search;
    private TextView tv_cancel;
    SwipeToLoadLayout swipeLayout;
    RecyclerView swipeTarget;

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, FileSearchActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        initTitle(R.mipmap.ic_back1, "");
        tv_search = findViewById(R.id.tv_search);
        tv_cancel = findViewById(R.id.tv_cancel);

        swipeLayout = findViewById(R.id.swipeLayout);
        swipeTarget = findViewById(R.id.swipe_target);
        // Refresh and load-more are both off, so the swipe layout only hosts the list.
        swipeLayout.setLoadMoreEnabled(false);
        swipeLayout.setRefreshEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        swipeTarget.setHasFixedSize(true);
        swipeTarget.setItemAnimator(null);
        swipeTarget.setLayoutManager(layoutManager);
        adapter = new FileSearchAdapter(swipeTarget);
        swipeTarget.setAdapter(adapter);
        initPrompt();
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        getAllCacheFiles();
        tv_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change refilters the whole cached list; an empty box passes null to
                // the adapter instead of searching.
                String keyStr = s.toString();
                if (!TextUtils.isEmpty(keyStr)) {
                    getSearchData(keyStr);
                } else {
                    adapter.setFileListData(null);
                }
            }
        });
        tv_cancel.setOnClickListener(v -> finish());
    }

    /**
     * Matching is a case-sensitive substring test on the name only: with the key "scan",
     * "myscan.pdf" matches but "Scan_01" does not. When fileList is null, as after
     * getAllCacheFiles found both folders empty, nothing happens and the adapter keeps its
     * previous contents.
     */
    private void getSearchData(String keyStr) {
        ArrayList<File> searchData = new ArrayList<>();
        if (fileList != null && fileList.size() != 0) {
            for (File file : fileList) {
                String name = file.getName();
                boolean contains = name.contains(keyStr);
                if (contains) {
                    searchData.add(file);
                }
            }
            // No match shows the no-data prompt and any match hides it; the adapter gets the
            // result list either way.
            if (searchData.size() == 0) {
                showNoData();
            } else {
                hidePrompt();
            }
            adapter.setFileListData(searchData);
        }
    }


    /**
     * Snapshot of both folders taken once in initData; files created after that are not searched.
     */
    private ArrayList<File> fileList;

    private void getAllCacheFiles() {
        File filePaths = FileUtils.getParentFileImages();
        File fileFiles = FileUtils.getParentFileFiles();
        File[] filePicList = filePaths.listFiles();
        File[] fileFileList = fileFiles.listFiles();

        // Only when both listings are null or empty does the screen show no data and leave
        // fileList null; one non-empty folder is enough to build the list.
        if (filePicList == null || filePicList.length == 0) {
            if (fileFileList == null || fileFileList.length == 0) {
                showNoData();
                return;
            }
        }
        fileList = new ArrayList<>();
        // Image-folder entries come first, then file-folder entries, so the results keep that
        // order.
        if (filePicList != null && filePicList.length > 0) {
            for (File file : filePicList) {
                fileList.add(file);
            }
        }

        if (fileFileList != null && fileFileList.length > 0) {
            for (File file : fileFileList) {
                fileList.add(file);
            }
        }
    }

    @Override
    public void onItemClick(int position, AbsRecyclerViewAdapter.ClickableViewHolder holder) {
        // Reads the result list the adapter currently shows, so the position matches what was
        // tapped.
        File file = adapter.getFileListData().get(position);
        String fileSuffix = FileUtils.getFileSuffix(file.getAbsolutePath());
        // A folder (a document) opens its pages. Otherwise only an exact ".jpg" suffix opens the
        // image preview, and every other suffix goes to sharing.
        if (file.isDirectory()) {
            FilePreviewActivity.startActivity(this, file.getName());
        } else if (fileSuffix.equals(".jpg")) {
            PicturePreviewActivity.startActivity(this, file.getAbsolutePath());
        } else {
            ShareUtils.sharePdffile(this, file.getAbsolutePath());
        }
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_file_search;
    }
}
