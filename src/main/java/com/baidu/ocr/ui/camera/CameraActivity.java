/*
 * Lets the user pick one of five modes, and in the card mode also a document type, then shoots a
 * photo with the system camera and hands it to an edit screen. onClick and refresh keep modeIndex,
 * file_type and image_type in step with the tabs. onActivityResult routes the photo by mode and
 * document type. An ID card takes two rounds, front and then back, and frontPath carries the
 * cropped front between them. refresh uses views from initView, so initView must run before
 * initData.
 */
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.baidu.ocr.ui.R;
import com.baidu.ocr.ui.base.OCRBaseActivity;
import com.baidu.ocr.ui.config.CameraRequestConfig;
import com.baidu.ocr.ui.config.FileMediaType;
import com.baidu.ocr.ui.config.PapersConfig;
import com.baidu.ocr.ui.model.PapersTypeModel;
import com.baidu.ocr.ui.process.PictureEditActivity;
import com.baidu.ocr.ui.process.PicturePapersEditActivity;
import com.baidu.ocr.ui.util.FileUtils;
import com.baidu.ocr.ui.util.TimeUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 拍照界面: 选择模式 (证件识别时再选证件), 通过系统相机拍照, 再进入编辑界面
 */
public class CameraActivity extends OCRBaseActivity implements View.OnClickListener {

    /** 系统相机的请求码 */
    static final int REQUEST_TAKE_PHOTO = 1;

    /** 模式, 前四个的下标即 pageIndex */
    private static final String[] modeNames = new String[]{FileMediaType.IMAGE_PATTER_ONE,
            FileMediaType.IMAGE_PATTER_EXCEL, FileMediaType.IMAGE_PATTER_WORD,
            FileMediaType.IMAGE_PATTER_TWO, "翻译"};
    /**
     * Matches modeNames index by index. The 0 entries are the plain and card modes; in card mode
     * refresh replaces it with the selected document's type.
     */
    private static final int[] modeTypes = new int[]{0, PapersConfig.PapersType.PAPERS_TYPE_EXCEL,
            PapersConfig.PapersType.PAPERS_TYPE_WORD, 0, PapersConfig.PapersType.PAPERS_TYPE_TRAN};
    /**
     * Index of the card mode in both arrays; only this mode shows ll_card and lets the document
     * type set image_type.
     */
    private static final int MODE_CARD = 3;

    private TextView[] tv_modes;
    private LinearLayout ll_card, ll_papers;
    private ImageView iv_papers_hint;

    /**
     * In the same order as the children of ll_papers, so a row's tag is its index here.
     */
    private ArrayList<PapersTypeModel> papersList;
    private int modeIndex;
    private String file_type;
    private int image_type;

    /** 相机写入的照片 */
    String photoPath;
    /** 已裁剪的身份证正面, 等待拍摄反面 */
    private String frontPath;

    /**
     * 打开系统相机, 照片写入 file (先建好所在文件夹)
     */
    static void openCamera(Activity activity, File file) {
        file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app gets a content URI from FileProvider rather than a file path, and the
        // flag lets it write to that URI. The authority must match a provider declared for the
        // app, or getUriForFile throws.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "com.fennoto.scan.fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The result comes back to onActivityResult of the activity passed in, under
        // REQUEST_TAKE_PHOTO.
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_camera;
    }

    @Override
    protected void initView() {
        initTitle(R.mipmap.ic_back1, "拍照");
        // Kept in the order of modeNames, since onClick takes a tab's index in this array as
        // modeIndex.
        tv_modes = new TextView[]{findViewById(R.id.tv_mode_ocr), findViewById(R.id.tv_mode_excel),
                findViewById(R.id.tv_mode_word), findViewById(R.id.tv_mode_card), findViewById(R.id.tv_mode_translate)};
        for (TextView tv : tv_modes) {
            tv.setOnClickListener(this);
        }
        ll_card = findViewById(R.id.ll_card);
        ll_papers = findViewById(R.id.ll_papers);
        iv_papers_hint = findViewById(R.id.iv_papers_hint);
        findViewById(R.id.tv_take_photo).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        papersList = PapersConfig.getPapersConfigList();
        int padding = getResources().getDimensionPixelSize(R.dimen.size_12);
        for (int i = 0; i < papersList.size(); i++) {
            TextView tv = new TextView(this);
            tv.setText(papersList.get(i).getType_name());
            tv.setPadding(padding, padding, padding, padding);
            // Only document rows carry a tag, which is how onClick tells them from the mode tabs.
            tv.setTag(i);
            tv.setOnClickListener(this);
            ll_papers.addView(tv);
        }
        // Must be 0 to 4, because refresh indexes both mode arrays with it.
        modeIndex = getIntent().getIntExtra("pageIndex", 0);
        refresh();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_take_photo) {
            // A fresh path for each tap. The folder comes from getSaveTempPath, and the file is
            // named to the second.
            File file = FileUtils.getSaveTempPath(file_type, TimeUtil.getImageTimeName());
            photoPath = file.getAbsolutePath();
            openCamera(this, file);
            return;
        }
        if (v.getTag() != null) {  //证件
            for (int i = 0; i < papersList.size(); i++) {
                // Selects exactly the tapped row and clears every other, so refresh finds at most
                // one selected entry.
                papersList.get(i).setSelect(i == (int) v.getTag() ? 1 : 0);
            }
        } else {  //模式
            for (int i = 0; i < tv_modes.length; i++) {
                if (tv_modes[i] == v) {
                    // A tap on anything else, with no tag and not a tab, leaves the mode as it was
                    // but still refreshes.
                    modeIndex = i;
                }
            }
        }
        refresh();
    }

    /**
     * 按当前模式与证件刷新界面, 并确定 file_type / image_type; 已拍的身份证正面作废
     */
    private void refresh() {
        file_type = modeNames[modeIndex];
        image_type = modeTypes[modeIndex];
        frontPath = null;
        for (int i = 0; i < tv_modes.length; i++) {
            tv_modes[i].setTextColor(getResources().getColor(i == modeIndex ? R.color.green : R.color.white));
        }
        for (int i = 0; i < papersList.size(); i++) {
            PapersTypeModel model = papersList.get(i);
            ((TextView) ll_papers.getChildAt(i)).setTextColor(getResources().getColor(model.getSelect() == 1 ? R.color.green : R.color.white));
            // The hint image follows the selected document in every mode, but it is only visible
            // in card mode.
            if (model.getSelect() == 1) {
                iv_papers_hint.setImageResource(model.getIcon_hint());
                if (modeIndex == MODE_CARD) {
                    image_type = model.getType();
                }
            }
        }
        // INVISIBLE rather than GONE keeps the card area's space, so the layout does not jump
        // between modes.
        ll_card.setVisibility(modeIndex == MODE_CARD ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {  //证件制作界面返回 (它不设置结果)
            finish();
            return;
        }
        if (resultCode != RESULT_OK) {
            if (requestCode == REQUEST_TAKE_PHOTO && photoPath != null) {  //没拍: 去掉为照片新建的空文件夹 (非空时不删)
                new File(photoPath).getParentFile().delete();
            }
            return;
        }
        // Example: in card mode with the ID card type, the first shot goes to the front crop. When
        // that returns OK, frontPath is set, so the next shot goes to the back crop. When the back
        // returns OK, both paths go on together.
        if (requestCode == REQUEST_TAKE_PHOTO) {
            if (modeIndex != MODE_CARD) {
                // Every mode but the card mode goes through the single-image edit screen. Its OK
                // result closes this screen.
                PictureEditActivity.startActivity(this, photoPath, file_type, image_type, CameraRequestConfig.REQUEST_CODE_NORMAL_SINGLE);
            } else if (image_type != PapersConfig.PapersType.PAPERS_TYPE_IDCARD) {
                // Other document types need only one side and go straight to the document edit
                // screen.
                PicturePapersEditActivity.startActivity(this, photoPath, file_type, image_type);
            } else if (frontPath == null) {
                PictureEditActivity.startActivity(this, photoPath, file_type, image_type, CameraRequestConfig.REQUEST_CODE_IDCARD_FRONT);
            } else {
                PictureEditActivity.startActivity(this, photoPath, file_type, image_type, CameraRequestConfig.REQUEST_CODE_IDCARD_BACK);
            }
        } else if (requestCode == CameraRequestConfig.REQUEST_CODE_IDCARD_FRONT) {
            // 裁剪是在原文件上进行的, 路径不变
            frontPath = photoPath;
            showToast("请拍摄身份证反面");
        } else if (requestCode == CameraRequestConfig.REQUEST_CODE_IDCARD_BACK) {
            ArrayList<String> list = new ArrayList<>();
            // Front first, then back, the order the edit screen receives them in.
            list.add(frontPath);
            list.add(photoPath);
            // Cleared so the next ID card starts again with its front.
            frontPath = null;
            PicturePapersEditActivity.startActivity(this, list, file_type, image_type);
        } else if (requestCode == CameraRequestConfig.REQUEST_CODE_NORMAL_SINGLE) {
            // The single edit finished with OK, so this screen closes too.
            finish();
        }
    }
}
