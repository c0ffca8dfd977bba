/*
 * Shows a photo on a GL surface with a selectable color filter, lets the user rotate it, then
 * writes the filtered result back over the source file and forwards that path to a follow-up
 * screen chosen by image_type. initData decodes the source into bitmap, which the GL view, the
 * rotate handler and the filter-preview adapter all use. The image reaches the GL view only after
 * its surface exists, and filter changes are posted to the view so they run after the image is
 * set. Completing runs getResultBitmap, overwrites filepath, and then ocrFile routes to Excel or
 * Word recognition, translation, or a completion screen; the successful routes finish this
 * activity.
 */
package com.baidu.ocr.ui.process;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ocr.ui.R;
import com.baidu.ocr.ui.adapter.PhotoFilterAdapter;
import com.baidu.ocr.ui.base.OCRBaseActivity;
import com.baidu.ocr.ui.config.PapersConfig;
import com.baidu.ocr.ui.model.FilterItemModel;
import com.baidu.ocr.ui.model.OCRConfig;
import com.baidu.ocr.ui.model.OCRTypeModel;
import com.baidu.ocr.ui.service.OCRRecognizeService;
import com.baidu.ocr.ui.util.FileUtils;
import com.baidu.ocr.ui.util.LitePalImageUtils;
import com.baidu.ocr.ui.util.PhotoUtils;
import com.baidu.ocr.ui.widget.HorizontalListView;
import com.baidu.ocr.ui.widget.ScannerBarView;
import com.dingmouren.camerafilter.ConstantFilters;
import com.dingmouren.camerafilter.callback.LoadAssetsImageCallback;

import java.io.File;
import java.util.ArrayList;

import org.wysaid.nativePort.CGENativeLibrary;
import org.wysaid.view.ImageGLSurfaceView;

public class PictureFilterActivity extends OCRBaseActivity implements View.OnClickListener {
    /**
     * Path of the source image. tv_complete writes the filtered result to this same path, so every
     * later screen reads the filtered version.
     */
    private String filepath;
    private String file_type;
    /**
     * Selects the branch taken in ocrFile; it is 0 when the extra is missing.
     */
    private int image_type;
    private ImageGLSurfaceView mGLSurfaceView;
    private HorizontalListView filter_list_view;
    private ScannerBarView scanner_view;
    private TextView tv_title;

    private PhotoFilterAdapter adapter;
    /**
     * Decoded source image shared by the GL view, the filter-preview adapter and the rotate
     * handler, which replaces it with rotated copies.
     */
    private Bitmap bitmap;

    private Dialog dialog;

    /**
     * Passes the path, file type, image type and request code as extras and starts this screen for
     * a result under that same request code.
     */
    public static void startActivity(Activity context, String image_path, String file_type, int image_type, int requestCode) {
        Intent intent = new Intent(context, PictureFilterActivity.class);
        intent.putExtra("filepath", image_path);
        intent.putExtra("file_type", file_type);
        intent.putExtra("image_type", image_type);
        intent.putExtra("request_code", requestCode);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_picture_filter;
    }

    @Override
    protected void initView() {
        mGLSurfaceView = findViewById(R.id.gl_surface_view);
        filter_list_view = findViewById(R.id.filter_list_view);
        scanner_view = findViewById(R.id.scanner_view);
        tv_title = findViewById(R.id.tv_title);

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_rotate_right).setOnClickListener(this);
        findViewById(R.id.tv_rotate_left).setOnClickListener(this);
        findViewById(R.id.tv_complete).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Created here but not shown; tv_complete shows it, and every branch of ocrFile dismisses
        // it.
        dialog = OCRBaseActivity.getLoadingDialog(this, "图片处理中...", false);

        filepath = getIntent().getStringExtra("filepath");
        file_type = getIntent().getStringExtra("file_type");
        image_type = getIntent().getIntExtra("image_type", 0);

        tv_title.setText(new File(filepath).getName());

        adapter = new PhotoFilterAdapter(this);
        filter_list_view.setAdapter(adapter);

        try {
            // Registers the image-loading callback that the native filter library uses. Any
            // exception is swallowed so the rest of setup still runs.
            CGENativeLibrary.setLoadImageCallback(new LoadAssetsImageCallback(this), null);
        } catch (Exception e) {

        }

        bitmap = BitmapFactory.decodeFile(filepath);
        //设置扫描视图高度

        float width = bitmap.getWidth() - getResources().getDimension(R.dimen.size_20) * 2;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scanner_view.getLayoutParams();
        // The scanner height keeps the bitmap's aspect ratio over its pixel width minus two
        // size_20 margins. For example, a 1000x2000 bitmap with 20px margins gives a width of 960
        // and a height of 2000*960/1000 = 1920.
        layoutParams.height = (int) (bitmap.getHeight() * width / bitmap.getWidth());
        scanner_view.setLayoutParams(layoutParams);

        //surface创建后再加载图片
        mGLSurfaceView.setSurfaceCreatedCallback(new ImageGLSurfaceView.OnSurfaceCreatedCallback() {
            @Override
            public void surfaceCreated() {
                // Posting queues the image setup on the view's message queue instead of running it
                // inside the surface callback.
                mGLSurfaceView.post(new Runnable() {
                    @Override
                    public void run() {
                        mGLSurfaceView.setImageBitmap(bitmap);
                        mGLSurfaceView.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);

                        // The filter is posted again so it is queued behind the image just set.
                        // The screen starts on FILTERS[2], the third name in setUpFliters.
                        mGLSurfaceView.post(new Runnable() {
                            @Override
                            public void run() {
                                mGLSurfaceView.setFilterWithConfig(ConstantFilters.FILTERS[2]);
                            }
                        });

                        // The scanner bar animates over the image, then hides and stops itself
                        // when its animation ends.
                        scanner_view.start();
                        scanner_view.setOnAnimationStopListener(new ScannerBarView.OnAnimationStopListener() {
                            @Override
                            public void onAnimationStop() {
                                scanner_view.setVisibility(View.GONE);
                                scanner_view.stop();
                            }
                        });
                    }
                });
            }
        });


        filter_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mGLSurfaceView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The list position is used directly as an index into FILTERS, so the
                        // names in setUpFliters must stay in the same order as that array.
                        mGLSurfaceView.setFilterWithConfig(ConstantFilters.FILTERS[position]);
                    }
                });
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(view -> finish());

        // The adapter previews are built from bitmap, so this must run after the decode above.
        setUpFliters();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.tv_rotate_right) {  //旋转

            // This rotates the unfiltered source and shows it again, so the chosen filter is applied
            // once; each tap adds another 90 degrees.
            mGLSurfaceView.getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback() {
                @Override
                public void get(Bitmap bmp) {
                    bitmap = PhotoUtils.rotateImage(bitmap, 90);
                    mGLSurfaceView.setImageBitmap(bitmap);
                }
            });
        } else if (id == R.id.tv_rotate_left) {   //文字识别
            // Text recognition sends the source path with a basic-OCR type model to the result
            // screen by explicit component name, then closes this screen.
            OCRTypeModel model = new OCRTypeModel();
            model.setType(OCRConfig.OCRTypeConfig.OCR_TYPE_BASIC);
            model.setType_name("文字识别");

            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.fennoto.scan", "com.fennoto.scan.ui.activity.OCRResultActivity"));
            intent.putExtra("image_path", filepath);
            intent.putExtra("ocr_type_model", model);
            startActivity(intent);
            finish();

        } else if (id == R.id.tv_complete) {
            // The dialog stays up until ocrFile dismisses it in whichever branch it takes.
            dialog.show();
            //生成图片再识别
            mGLSurfaceView.getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback() {
                @Override
                public void get(Bitmap bmp) {
                    //存储路径,写入文件，  文件识别
                    FileUtils.writeImage(bmp, filepath, 100);
                    // ocrFile runs only after the write, so the path it passes on already holds
                    // the filtered image saved at quality 100.
                    ocrFile();
                }
            });
        }
    }

    /**
     * Routes by image_type: Excel and Word go through the recognize service and on to sharing,
     * translation goes to the translate screen, and anything else goes to the completion screen.
     * Every branch dismisses the loading dialog.
     */
    private void ocrFile() {
        // In the Excel branch, a database record is saved only when the service result is a File.
        // The share screen then receives the image path, not that file's path.
        if (image_type == PapersConfig.PapersType.PAPERS_TYPE_EXCEL) {  //excel
            OCRRecognizeService.recExcelRequest(this, filepath, file_type, new OCRRecognizeService.OCRRecognizeListener() {
                @Override
                public void onResult(Object object) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (object instanceof File) {
                        File file = (File) object;
                        //保存数据库
                        LitePalImageUtils.litePalSave(file_type, image_type, file.getAbsolutePath());
                    }

                    juspShare();
                }

                @Override
                public void onFailed(String message) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    showToast(message);
                }
            });
        } else if (image_type == PapersConfig.PapersType.PAPERS_TYPE_WORD) {    //word
            // The Word branch mirrors the Excel one, except that the service call takes no
            // Activity.
            OCRRecognizeService.recWordRequest(filepath, file_type, new OCRRecognizeService.OCRRecognizeListener() {
                @Override
                public void onResult(Object object) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (object instanceof File) {
                        File file = (File) object;
                        //保存数据库
                        LitePalImageUtils.litePalSave(file_type, image_type, file.getAbsolutePath());
                    }

                    juspShare();
                }

                @Override
                public void onFailed(String message) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    showToast(message);
                }
            });
        } else if (image_type == PapersConfig.PapersType.PAPERS_TYPE_TRAN) {  //翻译
            if (dialog != null) {
                dialog.dismiss();
            }
            // The translate screen receives the image path under the "result" extra.
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.fennoto.scan", "com.fennoto.scan.ui.activity.TranslateActivity"));
            intent.putExtra("result", filepath);
            startActivity(intent);
            finish();
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }

            // Any other image_type, including the default 0, opens the completion screen with the
            // path and both types.
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.fennoto.scan", "com.fennoto.scan.ui.activity.PictureCompleteActivity"));
            intent.putExtra("file_path", filepath);
            intent.putExtra("file_type", file_type);
            intent.putExtra("image_type", image_type);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Opens the share screen by explicit component with the image path as "result", then finishes
     * so that Back does not return here.
     */
    private void juspShare() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.fennoto.scan", "com.fennoto.scan.ui.activity.ShareActivity"));
        intent.putExtra("result", filepath);
        startActivity(intent);
        finish();
    }

    private void setUpFliters() {
        // Five display names; their order defines the list positions that index FILTERS.
        String[] filterList = {"原图", "增亮", "增强并锐化", "灰度", "黑白"};
        ArrayList<FilterItemModel> filters = new ArrayList<>();
        for (String filter : filterList) {
            FilterItemModel model = new FilterItemModel();
            model.setFilter_name(filter);
            filters.add(model);
        }

        // Hands the names and the decoded source bitmap to the adapter together.
        adapter.setPhotoFilters(filters, bitmap);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle to the GL view so its rendering pauses and resumes with the
        // activity.
        mGLSurfaceView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mGLSurfaceView.onPause();
    }

}
