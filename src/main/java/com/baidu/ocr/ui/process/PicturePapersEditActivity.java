/*
 * Builds an A4-proportioned card preview that holds either one scanned page or the front and back
 * of an ID card, then renders that card view into a bitmap to save or share. initData picks the
 * mode from whichever extra is present and sets savePath, which share and complete overwrite and
 * record through LitePalImageUtils. The title-right save writes to a fresh image path instead.
 * Editing launches PictureEditActivity with a request code for each image, and onActivityResult
 * reloads the matching view from the same path after an OK result. Leaving goes through a
 * confirmation dialog.
 */
package com.baidu.ocr.ui.process;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.baidu.ocr.ui.R;
import com.baidu.ocr.ui.base.OCRBaseActivity;
import com.baidu.ocr.ui.config.CameraRequestConfig;
import com.baidu.ocr.ui.util.DimensionUtil;
import com.baidu.ocr.ui.util.FileUtils;
import com.baidu.ocr.ui.util.GlideRoundTransform;
import com.baidu.ocr.ui.util.LitePalImageUtils;
import com.baidu.ocr.ui.util.TimeUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片编辑
 */
public class PicturePapersEditActivity extends OCRBaseActivity implements View.OnClickListener {

    private CardView card_view_bg;
    private ImageView iv_pic_papers_bg;
    private LinearLayout idcard_layout;
    private ImageView iv_idcard_front, iv_idcard_back;

    /**
     * Used only in ID-card mode: index 0 is the front and index 1 the back, so the list needs at
     * least two entries.
     */
    private ArrayList<String> filePathList;

    /**
     * savePath is the target of share and complete: either a new temp file, or filepath itself
     * when that path contains "/data".
     */
    private String filepath, savePath;
    private String file_type;
    private int image_type;

    /**
     * Chooses what tv_to_edit does: a side picker when true, direct editing of filepath when
     * false.
     */
    private boolean idCard_edit = false;

    /**
     * ID-card overload that passes the two image paths. Both overloads start this screen with
     * request code 100.
     */
    public static void startActivity(Activity context, ArrayList<String> filepathList, String file_type, int image_type) {
        Intent intent = new Intent(context, PicturePapersEditActivity.class);
        intent.putExtra("filepath_list", filepathList);
        intent.putExtra("file_type", file_type);
        intent.putExtra("image_type", image_type);
        context.startActivityForResult(intent, 100);
    }

    /**
     * Single-image overload that passes one path under "filepath", which initData checks first.
     */
    public static void startActivity(Activity context, String filepath, String file_type, int image_type) {
        Intent intent = new Intent(context, PicturePapersEditActivity.class);
        intent.putExtra("filepath", filepath);
        intent.putExtra("file_type", file_type);
        intent.putExtra("image_type", image_type);
        context.startActivityForResult(intent, 100);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_picture_papters_edit;
    }

    @Override
    protected void initView() {
        initTitle(R.mipmap.ic_back1, "扫描件制作", "保存");

        card_view_bg = findViewById(R.id.card_view_bg);
        iv_pic_papers_bg = findViewById(R.id.iv_pic_papers_bg);
        idcard_layout = findViewById(R.id.idcard_layout);
        iv_idcard_front = findViewById(R.id.iv_idcard_front);
        iv_idcard_back = findViewById(R.id.iv_idcard_back);

        findViewById(R.id.tv_share).setOnClickListener(this);
        findViewById(R.id.tv_to_edit).setOnClickListener(this);
        findViewById(R.id.tv_complete).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        file_type = getIntent().getStringExtra("file_type");
        image_type = getIntent().getIntExtra("image_type", 0);

        int view_width = (int) (DimensionUtil.getScreenWidth() - (getResources().getDimension(R.dimen.size_12)) * 2);
        // The card keeps A4 proportions (210 x 297 mm). For example, a view_width of 1000 gives a
        // view_height of 1000*297/210 = 1414 after integer division.
        int view_height = view_width * 297 / 210;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) card_view_bg.getLayoutParams();
        params.width = view_width;
        params.height = view_height;
        card_view_bg.setLayoutParams(params);

        // The mode is picked by which extra is present. With neither extra, no image view is shown
        // and savePath stays null.
        if (getIntent().hasExtra("filepath")) {
            iv_pic_papers_bg.setVisibility(View.VISIBLE);
            filepath = getIntent().getStringExtra("filepath");

            // Paths containing "/data" are overwritten in place. Any other source gets a new
            // time-named temp file, so the source file itself is not written.
            if (!filepath.contains("/data")) {
                String name = TimeUtil.getImageTimeName();
                savePath = FileUtils.getSaveTempPath(file_type, name).getAbsolutePath();
            } else {
                savePath = filepath;
            }

            iv_pic_papers_bg.setImageBitmap(BitmapFactory.decodeFile(filepath));
            idCard_edit = false;
        } else if (getIntent().hasExtra("filepath_list")) {
            idcard_layout.setVisibility(View.VISIBLE);
            filePathList = getIntent().getStringArrayListExtra("filepath_list");

            String name = TimeUtil.getImageTimeName();
            savePath = FileUtils.getSaveTempPath(file_type, name).getAbsolutePath();

            idCard_edit = true;
            //调整身份证尺寸
            int item_width = (int) (view_width / 210.0f * 85.6);
            int item_height = (int) (view_height / 297.0f * 54);

            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) iv_idcard_front.getLayoutParams();
            params1.width = item_width;
            params1.height = item_height;
            iv_idcard_front.setLayoutParams(params1);

            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) iv_idcard_back.getLayoutParams();
            params2.width = item_width;
            params2.height = item_height;
            iv_idcard_back.setLayoutParams(params2);

            // Glide loads both sides asynchronously, using an 8-unit rounded-corner transform.
            Glide.with(this).load(filePathList.get(0)).apply(new RequestOptions().transform(new GlideRoundTransform(this, 8))).into(iv_idcard_front);
            Glide.with(this).load(filePathList.get(1)).apply(new RequestOptions().transform(new GlideRoundTransform(this, 8))).into(iv_idcard_back);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_share) {  //分享
            // The card is rendered as currently drawn, written to savePath at quality 100, and
            // recorded before sharing; this screen stays open afterwards.
            showLoading();
            FileUtils.writeImage(createViewBitmap(card_view_bg), savePath, 100);
            LitePalImageUtils.litePalSave(file_type, image_type, savePath);
            cancelLoading();

            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.fennoto.scan", "com.fennoto.scan.ui.activity.ShareActivity"));
            intent.putExtra("result", savePath);
            startActivity(intent);
        } else if (id == R.id.tv_to_edit) {  //直接编辑
            // ID-card mode asks which side to edit; the front and back request codes tell the
            // sides apart in onActivityResult.
            if (idCard_edit) { //证件底部弹窗
                showIDCardBottomDialog();
            } else {
                PictureEditActivity.startActivity(this, filepath, file_type, image_type, CameraRequestConfig.REQUEST_CODE_NORMAL_SINGLE);
            }

        } else if (id == R.id.tv_complete) {   //完成
            // Does the same render, write and record as sharing, then closes the screen.
            showLoading();
            FileUtils.writeImage(createViewBitmap(card_view_bg), savePath, 100);
            LitePalImageUtils.litePalSave(file_type, image_type, savePath);
            cancelLoading();
            finish();
        }
    }

    private void showIDCardBottomDialog() {
        //弹出底部对话框
        Dialog dialog = new Dialog(this, R.style.bottom_dialog);
        dialog.setContentView(R.layout.dialog_idcard_bottom);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(layoutParams);

        ImageView iv_front = dialog.findViewById(R.id.iv_front);
        TextView tv_front = dialog.findViewById(R.id.tv_front);
        ImageView iv_back = dialog.findViewById(R.id.iv_back);
        TextView tv_back = dialog.findViewById(R.id.tv_back);

        Glide.with(this).load(filePathList.get(0)).into(iv_front);
        Glide.with(this).load(filePathList.get(1)).into(iv_back);

        tv_front.setOnClickListener(view1 -> {

            PictureEditActivity.startActivity(this, filePathList.get(0), file_type, image_type, CameraRequestConfig.REQUEST_CODE_IDCARD_FRONT);

            dialog.dismiss();
        });

        tv_back.setOnClickListener(view1 -> {

            PictureEditActivity.startActivity(this, filePathList.get(1), file_type, image_type, CameraRequestConfig.REQUEST_CODE_IDCARD_BACK);

            dialog.dismiss();
        });

        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Each side is reloaded from the path its editor was given. Any other OK result,
            // including REQUEST_CODE_NORMAL_SINGLE, reloads the single image.
            if (requestCode == CameraRequestConfig.REQUEST_CODE_IDCARD_FRONT) {
                iv_idcard_front.setImageBitmap(BitmapFactory.decodeFile(filePathList.get(0)));
            } else if (requestCode == CameraRequestConfig.REQUEST_CODE_IDCARD_BACK) {
                iv_idcard_back.setImageBitmap(BitmapFactory.decodeFile(filePathList.get(1)));
            } else {
                iv_pic_papers_bg.setImageBitmap(BitmapFactory.decodeFile(filepath));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back and the title's left button both go through the same confirmation.
        goback();
    }

    @Override
    protected void onClickTitleLeft(View v) {
        goback();
    }

    /**
     * Only the positive button finishes the screen; the negative button just closes the dialog.
     */
    private void goback() {
        //提示退出
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示：");
        builder.setMessage("确定要放弃图片么？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                new File(savePath).exists();
                PicturePapersEditActivity.this.finish();
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * Draws the view as laid out into a new ARGB_8888 bitmap of its current size. It must be
     * called after layout, because Bitmap.createBitmap rejects a zero width or height.
     */
    public Bitmap createViewBitmap(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onClickTitleRight(View v) {
        super.onClickTitleRight(v);
        //保存
        showLoading();
        // Unlike share and complete, saving writes to a new time-named path from getSaveImagePath
        // and leaves savePath unchanged. It then shows a toast and closes the screen.
        String name = TimeUtil.getImageTimeName();
        String imagePath = FileUtils.getSaveImagePath(file_type, name).getAbsolutePath();
        FileUtils.writeImage(createViewBitmap(card_view_bg), imagePath, 100);
        LitePalImageUtils.litePalSave(file_type, image_type, imagePath);
        cancelLoading();
        showToast("保存成功");
        finish();
    }
}
