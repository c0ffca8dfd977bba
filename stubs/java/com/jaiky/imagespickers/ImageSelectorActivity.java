// Stand-in for the image-picker library's screen: lists the device's pictures (MediaStore, newest
// first) in a 4-column grid, ticks up to the configured number and returns their paths in
// "select_result". Views are built in code and tagged "back", "submit" and "grid".
package com.jaiky.imagespickers;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectorActivity extends Activity {

    private ImageConfig config;
    private final List<Image> images = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private TextView tvSubmit;
    private BaseAdapter adapter;
    private float dp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (ImageConfig) getIntent().getSerializableExtra(ImageSelector.EXTRA_CONFIG);
        getWindow().setStatusBarColor(config.steepToolBarColor);
        dp = getResources().getDisplayMetrics().density;

        // 标题栏：返回 / 选择图片 / 完成(n/max)
        LinearLayout title = new LinearLayout(this);
        title.setBackgroundColor(config.titleBgColor);
        title.setGravity(Gravity.CENTER_VERTICAL);
        TextView tvBack = titleText("返回", config.titleTextColor, "back");
        TextView tvTitle = titleText("选择图片", config.titleTextColor, null);
        tvTitle.setGravity(Gravity.CENTER);
        tvSubmit = titleText("", config.titleSubmitTextColor, "submit");
        title.addView(tvBack);
        title.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        title.addView(tvSubmit);
        tvBack.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        tvSubmit.setOnClickListener(v -> submit());

        int space = (int) (2 * dp);
        int cellSize = (getResources().getDisplayMetrics().widthPixels - 3 * space) / 4;
        GridView grid = new GridView(this);
        grid.setTag("grid");
        grid.setNumColumns(4);
        grid.setHorizontalSpacing(space);
        grid.setVerticalSpacing(space);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout cell = (FrameLayout) convertView;
                if (cell == null) {
                    cell = new FrameLayout(ImageSelectorActivity.this);
                    cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
                    ImageView iv = new ImageView(ImageSelectorActivity.this);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    cell.addView(iv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    TextView tick = new TextView(ImageSelectorActivity.this);
                    tick.setText("✓");
                    tick.setTextColor(Color.WHITE);
                    tick.setBackgroundColor(config.titleBgColor);
                    tick.setGravity(Gravity.CENTER);
                    cell.addView(tick, new FrameLayout.LayoutParams((int) (22 * dp), (int) (22 * dp), Gravity.TOP | Gravity.END));
                }
                Image image = images.get(position);
                config.loader.displayImage(ImageSelectorActivity.this, image.path, (ImageView) cell.getChildAt(0));
                cell.getChildAt(1).setVisibility(selected.contains(image.path) ? View.VISIBLE : View.GONE);
                return cell;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> toggle(images.get(position)));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * dp)));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        loadImages();
        updateSubmit();
    }

    private TextView titleText(String text, int color, String tag) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(16);
        tv.setPadding((int) (12 * dp), 0, (int) (12 * dp), 0);
        tv.setTag(tag);
        return tv;
    }

    // 设备上的全部图片，最新的在前
    private void loadImages() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            images.add(new Image(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
        }
        cursor.close();
        adapter.notifyDataSetChanged();
    }

    private void toggle(Image image) {
        if (!config.mutiSelect) {
            selected.clear();
            selected.add(image.path);
            submit();
            return;
        }
        if (selected.contains(image.path)) {
            selected.remove(image.path);
        } else if (selected.size() >= config.maxSize) {
            Toast.makeText(this, "最多只能选择" + config.maxSize + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(image.path);
        }
        adapter.notifyDataSetChanged();
        updateSubmit();
    }

    private void updateSubmit() {
        tvSubmit.setText("完成(" + selected.size() + "/" + config.maxSize + ")");
    }

    private void submit() {
        Intent data = new Intent();
        data.putStringArrayListExtra(ImageSelector.EXTRA_RESULT, selected);
        setResult(RESULT_OK, data);
        finish();
    }
}
