package com.fennoto.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.fennoto.scan.utils.SpUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Helpers shared by the tests: the main looper, waiting for worker threads, pictures with text,
 * the device's camera app and image store, the next screen, screenshots.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * A new process for each test: drops what one JVM keeps across app starts (SpUtil's singleton
     * with the first start's preferences, FileProvider's roots in the first start's data dir).
     */
    public static void freshProcess() {
        ReflectionHelpers.setStaticField(SpUtil.class, "mPreferences", null);
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /** Starts the app as a user does: MainActivity, agreeing to the consent dialog if it shows. */
    public static ActivityController<MainActivity> startApp() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            consent.findViewById(R.id.btn_use).performClick();
            idle();
        }
        return main;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most the given seconds. */
    public static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        long deadline = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met within " + seconds + " s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** A white picture with the given lines of black text in large letters. */
    public static Bitmap textBitmap(String text) {
        String[] lines = text.split("\n");
        Bitmap bitmap = Bitmap.createBitmap(900, 120 + 90 * lines.length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(56);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 60, 110 + 90 * i, paint);
        }
        return bitmap;
    }

    public static void writeJpeg(Bitmap bitmap, OutputStream out) throws Exception {
        try (OutputStream o = out) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, o);
        }
    }

    public static File writeJpeg(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        writeJpeg(textBitmap(text), new FileOutputStream(file));
        return file;
    }

    /**
     * Plays the device's camera app: takes the photo request the activity started, writes the
     * picture to the output it was given and returns RESULT_OK.
     */
    public static void playCamera(Activity activity, Bitmap photo) throws Exception {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(photo, activity.getContentResolver().openOutputStream(output));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        idle();
    }

    /** Builds and starts the screen the activity opened last, checking its class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The device's image store: the pictures given, newest first, as MediaStore rows. */
    public static class MediaImages extends ContentProvider {
        static final List<File> IMAGES = new ArrayList<>();

        public static void install(File... images) {
            IMAGES.clear();
            for (File image : images) {
                IMAGES.add(0, image);
            }
            Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < IMAGES.size(); i++) {
                File image = IMAGES.get(i);
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    String column = projection[c];
                    row[c] = column.equals(MediaStore.Images.Media.DATA) ? image.getAbsolutePath()
                            : column.equals(MediaStore.Images.Media.DISPLAY_NAME) ? image.getName()
                            : (long) (IMAGES.size() - i);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Draws the activity's window, and a dialog showing over it, into a PNG under target/screenshots. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View view = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((shot.getWidth() - view.getWidth()) / 2f, (shot.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
        }
        File png = new File(System.getProperty("scan.build.dir", "target"), "screenshots/" + name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    public static File filesDir() {
        return RuntimeEnvironment.getApplication().getFilesDir();
    }
}
