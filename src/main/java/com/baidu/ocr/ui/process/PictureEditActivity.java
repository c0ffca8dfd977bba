/*
 * Lets the user crop and rotate one image file before it goes on to filtering. The caller starts
 * it for a result, passing a file path, an optional file type and image type, and a request code.
 * initData reads these, picks where the crop will be saved and loads a downsampled bitmap into the
 * CropImageView. On completion the crop is written to savePath and returned as new_file_path with
 * RESULT_OK; except for the two ID card request codes, PictureFilterActivity opens before this
 * screen finishes. Both back buttons, the system back key and the title bar's left action all go
 * through a confirmation dialog.
 */
package com.baidu.ocr.ui.process;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.ocr.ui.R;
import com.baidu.ocr.ui.adapter.PhotoFilterAdapter;
import com.baidu.ocr.ui.base.OCRBaseActivity;
import com.baidu.ocr.ui.config.CameraRequestConfig;
import com.baidu.ocr.ui.model.FilterItemModel;
import com.baidu.ocr.ui.util.DimensionUtil;
import com.baidu.ocr.ui.util.FileUtils;
import com.baidu.ocr.ui.util.PhotoUtils;
import com.baidu.ocr.ui.util.TimeUtil;

import java.io.File;

import me.pqpo.smartcropperlib.view.CropImageView;

/***
 * 编辑照片的类  通过文件路径与相应的参数进入
 */
public class PictureEditActivity extends OCRBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Crop view that holds the displayed bitmap; rotating and cropping both read its current
     * bitmap, not originBitmap.
     */
    private CropImageView iv_crop;

    private PhotoFilterAdapter adapter;

    /**
     * Loading dialog created in initView, shown while cropping and dismissed in onDestroy.
     */
    private Dialog dialog;

    private String filepath;
    private String file_type;
    private int image_type;
    /**
     * Destination of the cropped image; it is fixed in initData and returned to the caller as
     * new_file_path.
     */
    private String savePath;

    /**
     * Downsampled decode of filepath, set once in cropLoadFile.
     */
    private Bitmap originBitmap;//原图

    /**
     * The request code goes both to startActivityForResult and into the request_code extra,
     * because the activity reads it back to choose its next step.
     */
    public static void startActivity(Activity activity, String filePath,String file_type,int image_type, int requestCode) {
        Intent intent = new Intent(activity, PictureEditActivity.class);
        intent.putExtra("filepath", filePath);
        intent.putExtra("file_type",file_type);
        intent.putExtra("image_type",image_type);
        intent.putExtra("request_code",requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Short entry without file_type or image_type, so initData reads file_type as null and
     * image_type as 0.
     */
    public static void startActivity(Activity activity,String filePath, int requestCode) {
        Intent intent = new Intent(activity,PictureEditActivity.class);
        intent.putExtra("filepath",filePath);
        intent.putExtra("request_code",requestCode);
        activity.startActivityForResult(intent,requestCode);
    }
    @Override
    protected int getContentView() {
        return R.layout.activity_picture_edit;
    }

    @Override
    protected void initData() {
        iv_crop = findViewById(R.id.iv_crop);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_rotate_right).setOnClickListener(this);
        findViewById(R.id.tv_rotate_left).setOnClickListener(this);
        findViewById(R.id.tv_selectall).setOnClickListener(this);
        findViewById(R.id.tv_complete).setOnClickListener(this);

        //图片的地址
        filepath = getIntent().getStringExtra("filepath");
        file_type = getIntent().getStringExtra("file_type");
        image_type = getIntent().getIntExtra("image_type",0);

        /***
         * 确定裁剪后图片的保存路径
         * */
        if (!filepath.contains("/data")) {
            // A path without "/data" gets a new timestamp-named file from
            // FileUtils.getSaveTempPath, so the crop does not overwrite the source image.
            String imageTimeName = TimeUtil.getImageTimeName();
            File file = FileUtils.getSaveTempPath(file_type, imageTimeName);
            savePath = file.getAbsolutePath();
        }else{
            // A path containing "/data" is overwritten in place by the cropped result.
            savePath = filepath;
        }
        // Loading runs after iv_crop is found and savePath is set.
        cropLoadFile();

    }

    @Override
    protected void initView() {
        dialog = OCRBaseActivity.getLoadingDialog(this, "图片处理中...", false);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_back || i == R.id.iv_back) {
            goback();//返回部分
        } else if (i == R.id.tv_rotate_right) {//翻转90度
            // This rotates whatever bitmap is currently shown, so repeated taps add up. The crop
            // frame is then reset to the whole rotated image.
            Bitmap map = PhotoUtils.rotateImage(iv_crop.getBitmap(), 90);
            iv_crop.setImageBitmap(map);
            iv_crop.setFullImgCrop();
        } else if (i == R.id.tv_rotate_left) {//翻转90度
            Bitmap map = PhotoUtils.rotateImage(iv_crop.getBitmap(), -90);
            iv_crop.setImageBitmap(map);
            iv_crop.setFullImgCrop();
        } else if (i == R.id.tv_selectall) {//选择全部
            // Resets the frame to the whole image and logs each resulting crop point.
            iv_crop.setFullImgCrop();
            Point[] points = iv_crop.getCropPoints();
            for (Point point:points){
                Log.e("iv_crop",""+point.x+"----"+point.y);
            }

        } else if (i == R.id.tv_complete) {//选择完成
            /**
             * 照片裁剪
             **/
            dialog.show();
            // When canRightCrop is false, the loading dialog closes and a toast appears, but the
            // screen stays open.
            if (iv_crop.canRightCrop()) {
                Bitmap bitmap = iv_crop.crop();
                if (bitmap != null) {
                    // The file is written at quality 100 before setResult and finish, within the
                    // same click.
                    FileUtils.writeImage(bitmap, savePath, 100);
                    Intent intent = new Intent();
                    intent.putExtra("new_file_path", savePath);
                    setResult(Activity.RESULT_OK, intent);
                    //跳转到下一个界面
                    int request_code = getIntent().getIntExtra("request_code",0);
                    // For the ID card front or back, the result goes straight back to the caller.
                    // Any other request code, including 0 when the extra is missing, opens
                    // PictureFilterActivity with request code 111 and then finishes.
                    if(request_code == CameraRequestConfig.REQUEST_CODE_IDCARD_FRONT){
                        finish();
                    }else if(request_code == CameraRequestConfig.REQUEST_CODE_IDCARD_BACK){
                        finish();
                    }else{
                        PictureFilterActivity.startActivity(this,savePath,file_type,image_type,111);
                        finish();
                    }
                    // finish() only schedules teardown, so this line still runs and closes the
                    // dialog.
                    dialog.cancel();
                } else {
                    // A null crop ends the screen with RESULT_CANCELED; onDestroy then dismisses
                    // the dialog that is still showing.
                    setResult(RESULT_CANCELED);
                    finish();
                }
            } else {
                dialog.cancel();
                Toast.makeText(this, "cannot crop correctly", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FilterItemModel item = (FilterItemModel) parent.getItemAtPosition(position);
        // The crop points are captured before setImageToCrop and restored after it, so the user's
        // frame survives the switch to the filtered bitmap.
        Point[] points = iv_crop.getCropPoints();
        ///点的位置
        iv_crop.setImageToCrop(item.getFilter_map());
        iv_crop.setCropPoints(points);
    }

    @Override
    public void onBackPressed() {
        goback();
    }

    @Override
    protected void onClickTitleLeft(View v) {
        goback();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog can still be showing here, for example after a null crop, so it is dismissed
        // and its reference dropped.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


    /**
     * 确认放弃图片后关闭界面
     */
    private void goback() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示：").setMessage("确定要放弃图片么？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        new File(savePath).exists();
                        // Confirming closes the screen without setting a result, so the caller
                        // receives the default RESULT_CANCELED.
                        finish();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void cropLoadFile() {
        try{
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight without allocating pixels, so the
            // sample size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filepath, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = calculateSampleSize(options);
            // Second decode at the chosen sample size; if it returns null, the crop view gets no
            // image.
            originBitmap = BitmapFactory.decodeFile(filepath, options);
            if (originBitmap != null) {
                iv_crop.setImageToCrop(originBitmap);
            }
            iv_crop.setShowGuideLine(false);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Integer division by 1000 on the longer side picks the divisor. For example, 4000x3000 gives
     * 4 and decodes to about 1000x750, while 1999x1500 gives 1, so it keeps its full size.
     */
    private int calculateSampleSize(BitmapFactory.Options options) {
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        int localMax = 1000;
        int inSampleSize = 1;
        // If both sides are at most 1000, no downsampling is done.
        if (imageHeight > localMax || imageWidth > localMax) {
            if (imageHeight > imageWidth)
                inSampleSize = imageHeight / localMax;
            else
                inSampleSize = imageWidth / localMax;
        }
        if (inSampleSize < 1) {
            inSampleSize = 1;
        }
        return inSampleSize;
    }

    /**
     * 获取四个点的位置，并旋转对应角度获取对应位置
     */
    private void setRoutePoints(int degrees){
        //获取屏幕宽度：
        int sWidth = DimensionUtil.getScreenWidth();
        //获取屏幕高度：
        int sHeight = DimensionUtil.getScreenHeight();
        // Rotation centre: half the screen width, and half of the screen height minus 110 dp,
        // taken as the middle of the image area.
        int x_center = sWidth/2;
        int y_center = (sHeight - DimensionUtil.dpToPx(110))/2;//图片的中心点

        Point[] points = new Point[4];
        ///点的位置
        Point[] oldpoints = iv_crop.getCropPoints();
        for(int i =0;i<oldpoints.length;i++){
            Point point = oldpoints[i];
            int x_old = point.x;
            int y_old = point.y;
            // x is rotated about the centre by degrees converted to radians; for example, at 90
            // degrees with dx = 100 and dy = 0, x_new equals x_center.
            double x_new =  x_center + (x_old-x_center)*Math.cos(Math.PI/180 * degrees) - (y_old - y_center) * Math.sin(Math.PI/180*degrees);
            double y_new =  y_old + (x_old-x_center)*Math.sin(Math.PI/180 *degrees) + (y_old - y_center) * Math.cos(Math.PI/180*degrees);
            Point point_new = new Point();
            // The int cast truncates toward zero, so 99.99 becomes 99.
            point_new.x = (int)x_new;
            point_new.y = (int)y_new;
            points[i] = point_new;
            Log.e("new point",""+point_new.x+"------- "+point_new.y);
        }
        // Replaces the whole crop frame with the newly computed points, matched to the old points
        // by index.
        iv_crop.setCropPoints(points);
    }

    private void setUpFliters() {
    }
}
