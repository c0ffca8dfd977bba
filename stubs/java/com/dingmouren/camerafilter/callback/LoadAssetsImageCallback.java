// Stand-in for the camera-filter module's image loader: reads images named in filter configs
// from the app's assets.
package com.dingmouren.camerafilter.callback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.wysaid.nativePort.CGENativeLibrary;

import java.io.IOException;
import java.io.InputStream;

public class LoadAssetsImageCallback implements CGENativeLibrary.LoadImageCallback {

    private final Context context;

    public LoadAssetsImageCallback(Context context) {
        this.context = context;
    }

    @Override
    public Bitmap loadImage(String name, Object arg) {
        try (InputStream in = context.getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    // The renderer has taken its copy by now.
    @Override
    public void loadImageOK(Bitmap bmp, Object arg) {
        bmp.recycle();
    }
}
