/*
 * Shows the image pages of one document folder, named by the "file_name" extra, in a two-column
 * grid and offers actions on them. initData reads the name and fills the adapter through
 * refreshFileList, which needs the adapter that initView creates, so initView has to run first.
 * The adapter's File array is the state every action reads: a tap previews one page, the buttons
 * open a PDF preview, add pages by camera or share all pages, and the title's right button builds
 * a PDF in the background and closes the screen.
 */
package com.fennoto.scan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ocr.ui.camera.CameraAddActivity;
import com.baidu.ocr.ui.config.CameraRequestConfig;
import com.baidu.ocr.ui.util.FileUtils;
import com.fennoto.scan.R;
import com.fennoto.scan.base.AbsRecyclerViewAdapter;
import com.fennoto.scan.base.BaseActivity;
import com.fennoto.scan.ui.adapter.FileImageListAdapter;
import com.fennoto.scan.utils.PDFSaveUtils;
import com.fennoto.scan.utils.ShareUtils;

import java.io.File;
import java.util.ArrayList;

public class FilePreviewActivity extends BaseActivity implements View.OnClickListener, AbsRecyclerViewAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private FileImageListAdapter adapter;
    private String file_name;

    /**
     * Starts this screen for a result with request code 101, so the caller's onActivityResult sees
     * 101 when it closes.
     */
    public static void startActivity(Activity activity, String file_name) {
        Intent intent = new Intent(activity, FilePreviewActivity.class);
        intent.putExtra("file_name", file_name);
        activity.startActivityForResult(intent, 101);
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        findViewById(R.id.tv_add_contin).setOnClickListener(this);
        findViewById(R.id.tv_rotate_jigswa).setOnClickListener(this);
        findViewById(R.id.tv_rotate_ocr).setOnClickListener(this);
        findViewById(R.id.tv_pre_pdf).setOnClickListener(this);
        findViewById(R.id.tv_complete).setOnClickListener(this);

        // A GridLayoutManager of span 2 puts even layout positions in the left column and odd ones
        // in the right, so position 4 gets a right inset and position 5 a left inset of size_8,
        // and both get the same bottom inset; the gap between columns is two insets wide.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = 0;
                outRect.bottom = 0;

                int itemPosition = parent.getChildLayoutPosition(view);
                if (itemPosition % 2 == 0) {
                    outRect.right = (int) getResources().getDimension(R.dimen.size_8);
                    outRect.bottom = (int) getResources().getDimension(R.dimen.size_8);
                } else {
                    outRect.left = (int) getResources().getDimension(R.dimen.size_8);
                    outRect.bottom = (int) getResources().getDimension(R.dimen.size_8);
                }
            }
        };
        GridLayoutManager remGridLayout = new GridLayoutManager(this, 2);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(remGridLayout);
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new FileImageListAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        file_name = getIntent().getStringExtra("file_name");
        initTitle(R.mipmap.ic_back1, file_name, R.mipmap.ic_save);
        refreshFileList();
    }

    /**
     * Hands the raw listFiles array to the adapter; File.listFiles promises no order, so the page
     * order is whatever the file system returns.
     */
    private void refreshFileList() {
        File file = FileUtils.getFileImageByFileName(file_name);
        File[] files = file.listFiles();
        adapter.setFileListData(files);
    }

    @Override
    public void onItemClick(int position, AbsRecyclerViewAdapter.ClickableViewHolder holder) {
        // The position indexes the same array the adapter shows, so it picks the tapped page's
        // file.
        PicturePreviewActivity.startActivity(this, adapter.getFileListData()[position].getAbsolutePath());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pre_pdf:
                File[] fileListData = adapter.getFileListData();
                ArrayList<String> stringPaths = new ArrayList<>();
                for (File file : fileListData) {
                    stringPaths.add(file.getAbsolutePath());
                }
                PDFPreviewActivity.startActivity(this, stringPaths);
                break;
            case R.id.tv_add_contin:
                File[] pageFiles = adapter.getFileListData();
                // Only the first page is used to find the folder, and its parent path goes to the
                // camera screen; since that screen is started for a result, a RESULT_OK back here
                // reloads the list.
                File firstPage = pageFiles[0];
                File parentFile = new File(firstPage.getParent());
                String absolutePath = parentFile.getAbsolutePath();

                Intent intent = new Intent(this, CameraAddActivity.class);
                intent.putExtra("outputFilePath", "拍照识别");
                intent.putExtra("key_absolute_path", absolutePath);
                startActivityForResult(intent, CameraRequestConfig.REQUEST_CODE_NORMAL_SINGLE);
                break;
            case R.id.tv_complete:
                ShareUtils.shareMuitiyImage(this, adapter.getFileListData());
                break;
        }
    }

    @Override
    protected void onClickTitleRight(View v) {
        super.onClickTitleRight(v);
        File[] fileListData = adapter.getFileListData();
        ArrayList<String> stringPaths = new ArrayList<>();
        // Paths are copied before the task starts, so the task works on the list as it was at the
        // tap.
        for (File file : fileListData) {
            stringPaths.add(file.getAbsolutePath());
        }
        new pdfCreateAsyncTask(stringPaths).execute();
    }

    /**
     * Builds a PDF from the given image paths off the main thread while the loading indicator
     * shows, then hides it and closes the screen.
     */
    public class pdfCreateAsyncTask extends AsyncTask<String, Void, String> {
        ArrayList<String> filePathList;

        public pdfCreateAsyncTask(ArrayList<String> filePathList) {
            this.filePathList = filePathList;
            // Runs in the constructor, which here is called from the click handler, so the
            // indicator is up before execute is called.
            showLoading();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The PDF goes to the save location FileUtils returns for the fixed label; nothing
            // reads the task's result, so null is returned.
            File saveFilePath = FileUtils.getSaveFilePath("图片生成PDF");
            PDFSaveUtils.createPdfAndSave(filePathList, saveFilePath.getAbsolutePath(), false);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the main thread once saving has returned, so the screen closes only after
            // the PDF call finishes.
            cancelLoading();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any request code that returns RESULT_OK, not only REQUEST_CODE_NORMAL_SINGLE.
        if (resultCode == RESULT_OK) {
            refreshFileList();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_file_preview;
    }
}
