/*
 * Adapts Glide to the image picker library's ImageLoader interface: displayImage loads the given
 * path into the ImageView, center-cropped, and shows the default drawable until the load finishes.
 */
package com.fennoto.scan.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jaiky.imagespickers.ImageLoader;
import com.fennoto.scan.R;

public class GlideLoader implements ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        //Glide 加载图片简单用法
        Glide.with(context)
                .load(path)
                .apply(new RequestOptions().placeholder(R.drawable.global_img_default).centerCrop())
                .into(imageView);
    }
}
