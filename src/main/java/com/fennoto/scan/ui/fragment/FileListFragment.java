/*
 * Drives the home file screen: a RecyclerView of saved scan output, a grid of the newest device
 * images for quick multi-select, and buttons that start the camera or an image picker. onResume
 * calls getAllCacheFiles, which reads the images and files cache folders and hands their contents
 * to FileListAdapter; the same refresh runs after each save. A MediaStore loader on the host
 * activity fills homeImageList with at most eight images. Taps on those images toggle paths in
 * resultList and tell MainActivity to show or hide its import view. saveImageJupTOPreview writes
 * the selected images and opens FilePreviewActivity, while cancelSaveImage and onStop clear the
 * selection.
 */
package com.fennoto.scan.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.baidu.OcrApplication;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.config.CameraRequestConfig;
import com.baidu.ocr.ui.util.FileUtils;
import com.baidu.ocr.ui.util.LitePalImageUtils;
import com.baidu.ocr.ui.util.TimeUtil;
import com.jaiky.imagespickers.Image;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageSelector;
import com.fennoto.scan.MainActivity;
import com.fennoto.scan.R;
import com.fennoto.scan.base.AbsRecyclerViewAdapter;
import com.fennoto.scan.base.BaseFragment;
import com.fennoto.scan.ui.activity.FileListEditActivity;
import com.fennoto.scan.ui.activity.FilePreviewActivity;
import com.fennoto.scan.ui.activity.FileSearchActivity;
import com.fennoto.scan.ui.activity.PicturePreviewActivity;
import com.fennoto.scan.ui.adapter.FileListAdapter;
import com.fennoto.scan.ui.adapter.HomeFileImageAdapter;
import com.fennoto.scan.utils.GlideLoader;
import com.fennoto.scan.utils.ShareUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Desc:文件列表
 */
public class FileListFragment extends BaseFragment implements AbsRecyclerViewAdapter.OnItemClickListener, View.OnClickListener {

  private static final int REQUEST_CAMERA = 100;

  /**
   * Loader ids that onCreateLoader switches on. initData only starts LOADER_ALL, and
   * LOADER_CATEGORY needs a Bundle carrying a "path" string.
   */
  private static final int LOADER_ALL = 0;
  private static final int LOADER_CATEGORY = 1;
  SwipeToLoadLayout swipeLayout;
  RecyclerView swipeTarget;
  private GridView grid_image;
  private ImageConfig imageConfig;
  /**
   * Set in onAttach by casting the host context, so this fragment can only be attached to a
   * MainActivity; any other host throws ClassCastException there.
   */
  private MainActivity activity;
  private FileListAdapter adapter;
  private HomeFileImageAdapter imageAdapter;
  /**
   * Holds the up-to-eight newest gallery images. It is given to imageAdapter in initData, and
   * onLoadFinished clears and refills it and then calls notifyDataSetChanged.
   */
  private List<Image> homeImageList = new ArrayList<>();
  /**
   * Paths picked in the grid, in tap order, capped at 20 by selectImageFromGrid and emptied by
   * cancelSaveImage.
   */
  private ArrayList<String> resultList = new ArrayList<>();

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    activity = (MainActivity) context;
  }

  @Override
  protected int getContentView() {
    return R.layout.fragment_file_list;
  }

  @Override
  protected void initData(View view) {
    setTitleBar(view);
    swipeLayout = view.findViewById(R.id.swipeLayout);
    swipeTarget = view.findViewById(R.id.swipe_target);
    // Both refresh and load-more are turned off, so the swipe layout only hosts swipe_target.
    swipeLayout.setLoadMoreEnabled(false);
    swipeLayout.setRefreshEnabled(false);
    view.findViewById(R.id.tv_ocr).setOnClickListener(this);
    view.findViewById(R.id.tv_exle).setOnClickListener(this);
    view.findViewById(R.id.tv_card).setOnClickListener(this);
    view.findViewById(R.id.tv_pdf).setOnClickListener(this);
    view.findViewById(R.id.tv_word).setOnClickListener(this);
    grid_image = view.findViewById(R.id.grid_image);
    view.findViewById(R.id.tv_show_all).setOnClickListener(this);
    view.findViewById(R.id.iv_edit).setOnClickListener(this);
    view.findViewById(R.id.tv_search).setOnClickListener(this);
    LinearLayoutManager layoutmanager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    swipeTarget.setHasFixedSize(true);
    swipeTarget.setItemAnimator(null);
    swipeTarget.setLayoutManager(layoutmanager);
    swipeTarget.setAdapter(adapter = new FileListAdapter(swipeTarget));
    initPrompt();
    adapter.setOnItemClickListener(this);
    // The loader lives in the host activity's LoaderManager, so LOADER_ALL is an id within that
    // activity. initLoader reuses an existing loader with that id instead of starting a new query.
    getActivity().getSupportLoaderManager().initLoader(LOADER_ALL, null, mLoaderCallback);
    imageAdapter = new HomeFileImageAdapter(getContext(), homeImageList);
    imageAdapter.setShowSelectIndicator(true);
    grid_image.setAdapter(imageAdapter);
    int widthPixels = getResources().getDisplayMetrics().widthPixels;

    float padding = getResources().getDimension(R.dimen.view_padding4);
    float contentWidth = widthPixels - padding * 2;
    //对应GridView 设置的间距
    float horizonSpaceWidth = getResources().getDimension(R.dimen.size_2) * 3;
    //重新计算
    int cw = (int) (contentWidth - horizonSpaceWidth) / 4;

    // Four columns share contentWidth minus three size_2 gaps; the cast truncates the difference,
    // and the division by 4 is integer division. For example, take a 1080 px screen with
    // view_padding4 at 30 px and size_2 at 6 px. Then 1080 - 60 = 1020, minus 18 is 1002, and 1002
    // / 4 = 250 px per cell.
    imageAdapter.setItemSize(cw);

    grid_image.setOnItemClickListener((parent, view1, position, id) -> {
      Image image = (Image) parent.getAdapter().getItem(position);
      // Always uses multi-select mode, with the Image taken from the adapter's item at the tapped
      // position.
      selectImageFromGrid(image, true);
    });


  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.tv_show_all) {
      // tv_show_all and tv_pdf open the same picker: up to 20 images, no preview, green title bar.
      // The picked paths come back as "select_result", which onActivityResult reads.
      imageConfig = new ImageConfig.Builder(new GlideLoader())
          .steepToolBarColor(getResources().getColor(R.color.green))
          .titleBgColor(getResources().getColor(R.color.green))
          .titleSubmitTextColor(getResources().getColor(R.color.white))
          .titleTextColor(getResources().getColor(R.color.white))
          .filePath("/temp/picture")
          .closePreview()
          .mutiSelect()
          .mutiSelectMaxSize(20)
          .build();
      ImageSelector.open(getActivity(), imageConfig);
    } else if (view.getId() == R.id.iv_edit) {
      FileListEditActivity.startActivity(getActivity());
    } else if (view.getId() == R.id.tv_search) {
      FileSearchActivity.startActivity(getActivity());

    } else if (view.getId() == R.id.tv_pdf) {
      imageConfig = new ImageConfig.Builder(new GlideLoader())
          .steepToolBarColor(getResources().getColor(R.color.green))
          .titleBgColor(getResources().getColor(R.color.green))
          .titleSubmitTextColor(getResources().getColor(R.color.white))
          .titleTextColor(getResources().getColor(R.color.white))
          .filePath("/temp/picture")
          .closePreview()
          .mutiSelect()
          .mutiSelectMaxSize(20)
          .build();
      ImageSelector.open(getActivity(), imageConfig);

    } else {
      // The remaining registered views, tv_ocr, tv_exle, tv_word and tv_card, all land here. Each
      // puts a label string in "outputFilePath" and a pageIndex from 0 to 3, and all four use
      // contentType "general".
      Intent intent = new Intent(getActivity(), CameraActivity.class);

      if (view.getId() == R.id.tv_ocr) {
        intent.putExtra("outputFilePath", "拍照识别");
        intent.putExtra("pageIndex", 0);
      } else if (view.getId() == R.id.tv_exle) {
        intent.putExtra("outputFilePath", "表格识别");
        intent.putExtra("pageIndex", 1);
      } else if (view.getId() == R.id.tv_word) {
        intent.putExtra("outputFilePath", "图片转word");
        intent.putExtra("pageIndex", 2);
      } else if (view.getId() == R.id.tv_card) {
        intent.putExtra("outputFilePath", "证件识别");
        intent.putExtra("pageIndex", 3);
      }
      intent.putExtra("contentType", "general");
      startActivityForResult(intent, CameraRequestConfig.REQUEST_CODE_NORMAL_SINGLE);

    }
  }

  /**
   * On Lollipop and later, the status bar is made transparent with content laid out beneath it,
   * and the vSystemBar view is shown to take that space. On older versions that view is hidden and
   * FLAG_TRANSLUCENT_STATUS is set on the window's attributes object.
   */
  private void setTitleBar(View view) {
    View sbv = view.findViewById(R.id.vSystemBar);
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
      Window window = activity.getWindow();

      final int flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.getDecorView().setSystemUiVisibility(flags);

      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(Color.TRANSPARENT);

      sbv.setVisibility(View.VISIBLE);
    } else {
      sbv.setVisibility(View.GONE);
      WindowManager.LayoutParams params = activity.getWindow().getAttributes();
      params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Re-reads the cache folders each time the fragment comes back to the foreground, so the list
    // reflects what was saved meanwhile.
    getAllCacheFiles();
  }

  /**
   * listFiles returns null when a folder is missing or unreadable, and that counts the same as
   * empty. Only when both folders give nothing does the list go empty and the no-data prompt
   * appear. Otherwise images come first, then files, each in the order listFiles returns them.
   */
  private void getAllCacheFiles() {
    File parentFileImages = FileUtils.getParentFileImages();
    File[] listImages = parentFileImages.listFiles();
    File parentFileFiles = FileUtils.getParentFileFiles();
    File[] listFiles = parentFileFiles.listFiles();
    if (listImages == null || listImages.length == 0) {
      if (listFiles == null || listFiles.length == 0) {
        adapter.setFileListData(null);
        showNoData();
        return;
      }
    }
    hidePrompt();
    ArrayList<File> fileList = new ArrayList<>();
    if (listImages != null && listImages.length > 0) {
      for (File file : listImages) {
        fileList.add(file);
      }
    }
    if (listFiles != null && listFiles.length > 0) {
      for (File file : listFiles) {
        fileList.add(file);
      }
    }
    adapter.setFileListData(fileList);

  }

  /**
   * Toggles one path in resultList; a null image or multiSelect false does nothing. With 20
   * selected, tapping a new image shows the limit toast and returns before the adapter or import
   * view are touched. Tapping an already selected image removes it, leaving 19.
   */
  private void selectImageFromGrid(Image image, boolean multiSelect) {
    if (image != null) {
      // multi mode
      if (multiSelect) {
        if (resultList.contains(image.path)) {
          resultList.remove(image.path);
        } else {
          // limit amount of image selection
          if (20 == resultList.size()) {
            Toast.makeText(getActivity(), R.string.msg_amount_limit, Toast.LENGTH_SHORT).show();
            return;
          }
          resultList.add(image.path);
        }
        imageAdapter.select(image);
        // The import view tracks whether anything is selected: the first pick shows it, and
        // removing the last one hides it.
        if (resultList != null && resultList.size() > 0) {
          activity.showFileListImportView();
        } else {
          activity.hideFileListImportView();
        }
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only image-picker results are handled here; the camera requests started in onClick use
    // CameraRequestConfig.REQUEST_CODE_NORMAL_SINGLE.
    if (requestCode == ImageSelector.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
      ArrayList<String> result = data.getStringArrayListExtra("select_result");
      if (result != null && result.size() > 0) {//拍照识别保存
        showLoading();
        File saveFile = null;
        // Each batch gets its own folder under filesDir/images_cache, named from the label and
        // TimeUtil.getFileTimeName().
        File parentFile = new File(OcrApplication.getContext().getFilesDir().getAbsolutePath() + "/images_cache/拍照识别" + " " + TimeUtil.getFileTimeName());
        // Creates images_cache, the parent of the batch folder, if it does not exist yet.
        if (!parentFile.getParentFile().exists()) {
          parentFile.getParentFile().mkdirs();
        }
        for (int i = 0; i < result.size(); i++) {
          // The -i suffix keeps names distinct within one batch even if getImageTimeName returns
          // the same text for consecutive images.
          saveFile = new File(parentFile.getAbsolutePath(), "拍照识别" + " " + TimeUtil.getImageTimeName() + "-" + i + ".jpg");
          // Each picked file is decoded and written at quality 100 into saveFile.
          FileUtils.writeImage(BitmapFactory.decodeFile(result.get(i)), saveFile.getAbsolutePath(), 100);
          //保存到数据库
          LitePalImageUtils.litePalSave("拍照识别", 0, saveFile.getAbsolutePath());
        }
        cancelLoading();
        getAllCacheFiles();
        // saveFile is the last image written and is non-null because result held at least one
        // path; its folder name identifies the batch for FilePreviewActivity.
        FilePreviewActivity.startActivity(getActivity(), saveFile.getParentFile().getName());
      }
    }
  }


  private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {

    // Column order matters: index 0 is the file path, 1 the display name and 2 the date added, and
    // onCreateLoader and onLoadFinished refer to them by position.
    private final String[] IMAGE_PROJECTION = {
        MediaStore.Images.Media.DATA,
        MediaStore.Images.Media.DISPLAY_NAME,
        MediaStore.Images.Media.DATE_ADDED,
        MediaStore.Images.Media._ID,
    };

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
      if (id == LOADER_ALL) {
        CursorLoader cursorLoader = new CursorLoader(getActivity(),
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
            null, null, IMAGE_PROJECTION[2] + " DESC");
        return cursorLoader;
      } else if (id == LOADER_CATEGORY) {
        // Matches any image whose file path contains the "path" argument. args must be non-null
        // here, or getString throws NullPointerException.
        String selection = IMAGE_PROJECTION[0] + " like ?";
        String[] selectionArgs = {"%" + args.getString("path") + "%"};
        CursorLoader cursorLoader = new CursorLoader(getActivity(),
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
            selection, selectionArgs, IMAGE_PROJECTION[2] + " DESC");
        return cursorLoader;
      }
      // Unknown ids get no loader.
      return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
      // A null or empty cursor leaves the previous grid contents in place.
      if (data != null && data.getCount() > 0) {
        homeImageList.clear();
        List<Image> homeImages = new ArrayList<>();
        data.moveToFirst();
        int pathIndex = data.getColumnIndexOrThrow(IMAGE_PROJECTION[0]);
        int nameIndex = data.getColumnIndexOrThrow(IMAGE_PROJECTION[1]);
        int timeIndex = data.getColumnIndexOrThrow(IMAGE_PROJECTION[2]);

        do {
          String path = data.getString(pathIndex);
          String name = data.getString(nameIndex);
          long time = data.getLong(timeIndex);

          Image homeImage = new Image(path, name, time);
          homeImages.add(homeImage);

        } while (data.moveToNext());
        // Every row is read, then only the first eight are kept, which are the newest under the
        // DESC sort. With 30 images on the device, homeImages holds 30 and homeImageList gets 8.
        if (homeImages.size() > 8) {
          homeImageList.addAll(homeImages.subList(0, 8));
        } else {
          homeImageList.addAll(homeImages);
        }
        imageAdapter.notifyDataSetChanged();
      }
    }

    // Nothing to release here, because onLoadFinished copies each row into Image objects and keeps
    // no reference to the cursor.
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
  };

  /**
   * Saves every path in resultList through FileUtils.getSaveTempPath under the label, refreshes
   * the list, and opens the folder of the last file written. resultList must be non-empty, since
   * saveFile is dereferenced after the loop; the selection itself is left for cancelSaveImage to
   * clear.
   */
  public void saveImageJupTOPreview() {
    showLoading();
    File saveFile = null;
    for (int i = 0; i < resultList.size(); i++) {
      saveFile = FileUtils.getSaveTempPath("拍照识别", TimeUtil.getImageTimeName() + "-" + i);
      FileUtils.writeImage(BitmapFactory.decodeFile(resultList.get(i)), saveFile.getAbsolutePath(), 100);
      //保存到数据库
      LitePalImageUtils.litePalSave("拍照识别", 0, saveFile.getAbsolutePath());
    }
    cancelLoading();
    getAllCacheFiles();
    FilePreviewActivity.startActivity(getActivity(), saveFile.getParentFile().getName());
  }

  public void cancelSaveImage() {
    // Clears both the path list and the grid's selection marks, keeping the two in step.
    resultList.clear();
    imageAdapter.clearSelect();
  }

  @Override
  public void onStop() {
    super.onStop();
    // Leaving the screen hides MainActivity's import view and drops the selection, so a selection
    // never outlasts the visit.
    activity.hideFileListImportView();
    cancelSaveImage();
  }

  @Override
  public void onItemClick(int position, @Nullable AbsRecyclerViewAdapter.ClickableViewHolder holder) {
    File file = adapter.getFileListData().get(position);
    String fileSuffix = FileUtils.getFileSuffix(file.getAbsolutePath());
    // A folder (a document) opens its pages. Otherwise only an exact ".jpg" opens the picture
    // preview, and every other file is handed to the share.
    if (file.isDirectory()) {
      FilePreviewActivity.startActivity(getActivity(), file.getName());
    } else if (fileSuffix.equals(".jpg")) {
      PicturePreviewActivity.startActivity(getActivity(), file.getAbsolutePath());
    } else {
      ShareUtils.sharePdffile(getActivity(), file.getAbsolutePath());
    }
  }
}
