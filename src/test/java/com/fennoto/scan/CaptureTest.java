/*
 * Drives the capture screens end to end under Robolectric. A home button opens the camera screen,
 * and a bitmap played in as the photo then moves through the crop, filter and finish screens. Each
 * test checks where the picture file ended up and which colours sit in its four quarters. Photos
 * are drawn as four solid quarters, so the corners helpers can tell rotations and crops apart by
 * naming the colour at each quarter's centre. Results of finished screens are handed back by hand,
 * and tap follows each click with idle.
 */
package com.fennoto.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.fennoto.scan.TestSupport.idle;
import static com.fennoto.scan.TestSupport.next;
import static com.fennoto.scan.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.camera.CameraAddActivity;
import com.baidu.ocr.ui.process.PictureEditActivity;
import com.baidu.ocr.ui.process.PictureFilterActivity;
import com.baidu.ocr.ui.process.PicturePapersEditActivity;
import com.baidu.ocr.ui.util.FileUtils;
import com.baidu.ocr.ui.util.LitePalImageUtils;
import com.baidu.ocr.ui.util.TimeUtil;
import com.dingmouren.camerafilter.ConstantFilters;
import com.fennoto.scan.ui.activity.FilePreviewActivity;
import com.fennoto.scan.ui.activity.OCRResultActivity;
import com.fennoto.scan.ui.activity.PictureCompleteActivity;
import com.fennoto.scan.ui.activity.ShareActivity;
import com.fennoto.scan.ui.activity.TranslateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.wysaid.view.ImageGLSurfaceView;

import java.io.File;

import me.pqpo.smartcropperlib.view.CropImageView;

/** Camera, crop, filter, finish and scan copies of papers. */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {

    /**
     * Top left, top right, bottom left and bottom right in that order; an untouched photo
     * therefore reads back as "red green blue yellow" through corners.
     */
    private static final int[] FRONT = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
    /**
     * FRONT turned by half a circle, so a half turn of a FRONT photo reads the same as an
     * untouched BACK photo.
     */
    private static final int[] BACK = {Color.YELLOW, Color.BLUE, Color.GREEN, Color.RED};

    /**
     * Kept by startApp so the photo test can pause and resume the home screen before reading its
     * list.
     */
    private ActivityController<MainActivity> mainController;

    @Before
    public void setUp() {
        TestSupport.freshProcess();
    }

    @Test
    public void photoIsCroppedFilteredAndFinished() throws Exception {
        var main = startApp();
        // A 400 by 300 FRONT photo shot from the recognition button lands on the crop screen. The
        // path that screen was given is read again after the crop and after the filter, since both
        // steps are expected to write over that same file.
        var edit = shoot(openCamera(main, R.id.tv_ocr), quadrants(400, 300, FRONT), PictureEditActivity.class);
        CropImageView crop = edit.findViewById(R.id.iv_crop);
        String page = edit.getIntent().getStringExtra("filepath");
        // Left, right, right nets one clockwise quarter turn. The picture is then 300 by 400 and
        // reads blue red yellow green, and the drags below use points in that turned frame.
        tap(edit, R.id.tv_rotate_left);
        tap(edit, R.id.tv_rotate_right);
        tap(edit, R.id.tv_rotate_right);
        // Moves the bottom right corner to the centre; select all is expected to undo this, so the
        // drag checks the reset rather than the crop.
        drag(crop, 300, 400, 150, 200);
        tap(edit, R.id.tv_selectall);
        // Top left and bottom left move to x 150, which keeps the right half: red above green.
        // That half fills the output and reads red red green green.
        drag(crop, 0, 0, 150, 0);
        drag(crop, 0, 400, 150, 400);
        tap(edit, R.id.tv_complete);
        assertEquals("red red green green", corners(page));

        var filter = next(edit, PictureFilterActivity.class);
        ImageGLSurfaceView view = filter.findViewById(R.id.gl_surface_view);
        ViewGroup filters = filter.findViewById(R.id.filter_list_view);
        // The filter screen opens on the third preset; texts ends every label with a space, hence
        // the trailing space in the expected string.
        assertEquals(ConstantFilters.FILTERS[2], view.getFilterConfig());
        assertEquals("原图 增亮 增强并锐化 灰度 黑白 ", texts(filters));
        // Presses and releases 10 pixels inside the fourth label's left edge and 10 pixels down,
        // which must select the fourth preset.
        int grey = filters.getChildAt(3).getLeft() + 10;
        send(filters, MotionEvent.ACTION_DOWN, grey, 10);
        send(filters, MotionEvent.ACTION_UP, grey, 10);
        assertEquals(ConstantFilters.FILTERS[3], view.getFilterConfig());
        // A clockwise turn of red red over green green gives green red green red, and the page
        // file must hold that after completing.
        tap(filter, R.id.tv_rotate_right);
        tap(filter, R.id.tv_complete);
        assertEquals("green red green red", corners(page));
        var complete = next(filter, PictureCompleteActivity.class);
        // A fresh filter screen built from the same intent lets a second button be tried after the
        // first screen has moved on; its left rotate button must open OCR results on the same
        // page.
        tap(rebuild(filter), R.id.tv_rotate_left);
        assertEquals(page, opened(filter, OCRResultActivity.class, "image_path"));

        // Saves a copy into the public Pictures folder under the type name; the copy must match
        // the page's colours and carry the type in its database record.
        tap(complete, R.id.tv_title_right);
        File copy = album("拍照识别")[0];
        assertEquals("green red green red", corners(copy.getPath()));
        assertEquals("拍照识别", LitePalImageUtils.litePalQueryByImagePath(copy.getPath()).getFile_type_name());
        tap(rebuild(complete), R.id.tv_rotate_ocr);
        assertEquals(page, opened(complete, OCRResultActivity.class, "image_path"));
        tap(rebuild(complete), R.id.tv_share);
        assertEquals(page, opened(complete, ShareActivity.class, "result"));

        // After pause and resume, the list must contain the page's folder name followed by a
        // space, and a text starting with 1. The leading space in " 1页" keeps a count of 11 from
        // matching.
        mainController.pause().resume();
        idle();
        String home = texts(main.findViewById(R.id.swipe_target));
        assertTrue(home, home.contains(new File(page).getParentFile().getName() + " ") && home.contains(" 1页"));
    }

    @Test
    public void pictureFromOutsideAppDataIsCroppedIntoANewPage() throws Exception {
        // The source lies under the build directory, outside the app's data folders, and the last
        // check requires it to stay unchanged.
        File outside = new File(System.getProperty("scan.build.dir"), "outside/photo.jpg");
        FileUtils.writeImage(quadrants(400, 300, FRONT), outside.getPath(), 100);
        var edit = Robolectric.buildActivity(PictureEditActivity.class, new Intent().putExtra("filepath", outside.getPath())
                .putExtra("file_type", "拍照识别").putExtra("request_code", 88)).setup().get();
        idle();
        // Top right and bottom right move to x 200, keeping the left half: red above blue. The new
        // page reads red red blue blue, while the source still reads red green blue yellow.
        drag(edit.findViewById(R.id.iv_crop), 400, 0, 200, 0);
        drag(edit.findViewById(R.id.iv_crop), 400, 300, 200, 300);
        tap(edit, R.id.tv_complete);
        String page = next(edit, PictureFilterActivity.class).getIntent().getStringExtra("filepath");
        assertEquals("red red blue blue", corners(page));
        assertEquals("red green blue yellow", corners(outside.getPath()));
    }

    @Test
    public void excelAndWordFilesLandInFilesCacheAndOpenShare() throws Exception {
        var main = startApp();
        int[] buttons = {R.id.tv_exle, R.id.tv_word};
        // i 0 is the spreadsheet button and i 1 the document button; each takes a two-line table
        // picture as far as the filter screen.
        for (int i = 0; i < 2; i++) {
            var filter = toFilterScreen(openCamera(main, buttons[i]), TestSupport.textBitmap("名称 数量\n苹果 12"));
            tap(filter, R.id.tv_complete);
            // Waits until the screen finishes or a toast appears; the toast text then becomes the
            // failure message, so a refusal shows its reason.
            waitFor(() -> filter.isFinishing() || ShadowToast.shownToastCount() > 0, 60);
            assertTrue(ShadowToast.getTextOfLatestToast(), filter.isFinishing());
            assertEquals(filter.getIntent().getStringExtra("filepath"), opened(filter, ShareActivity.class, "result"));
            String suffix = i == 0 ? ".xls" : ".doc";
            // Takes the first files folder entry with the mode's suffix. Its record must have type
            // 10000 for the spreadsheet and 10001 for the document.
            File file = FileUtils.getParentFileFiles().listFiles(f -> f.getName().endsWith(suffix))[0];
            assertTrue(file.length() > 0);
            assertEquals(10000 + i, LitePalImageUtils.litePalQueryByImagePath(file.getPath()).getImage_type());
        }
    }

    @Test
    public void translateModeEndsOnTranslationOfThePage() throws Exception {
        var camera = openCamera(startApp(), R.id.tv_ocr);
        // Switching the camera to translate mode before shooting must make completion open the
        // translation screen for the same page.
        tap(camera, R.id.tv_mode_translate);
        var filter = toFilterScreen(camera, TestSupport.textBitmap("HELLO"));
        tap(filter, R.id.tv_complete);
        assertEquals(filter.getIntent().getStringExtra("filepath"), opened(filter, TranslateActivity.class, "result"));
    }

    @Test
    public void idCardSidesMakeOneScanCopy() throws Exception {
        var camera = openCamera(startApp(), R.id.tv_card);
        var front = shoot(camera, quadrants(400, 250, FRONT), PictureEditActivity.class);
        // Both bottom corners rise to y 125, keeping the top half (red beside green), so the front
        // page reads red green red green.
        drag(front.findViewById(R.id.iv_crop), 0, 250, 0, 125);
        drag(front.findViewById(R.id.iv_crop), 400, 250, 400, 125);
        tap(front, R.id.tv_complete);
        // The front's result alone must keep the camera open and show this toast.
        handBack(camera, front);
        assertEquals("请拍摄身份证反面", ShadowToast.getTextOfLatestToast());
        // Waits until the time name changes, so the back shot falls in a later second than the
        // front, as with a real user.
        nextSecond();
        var back = shoot(camera, quadrants(400, 250, BACK), PictureEditActivity.class);
        tap(back, R.id.tv_complete);
        nextSecond();
        handBack(camera, back);
        var papers = next(camera, PicturePapersEditActivity.class);
        ImageView frontView = papers.findViewById(R.id.iv_idcard_front), backView = papers.findViewById(R.id.iv_idcard_back);
        // The two side images appear later, so the test polls until both views have drawables.
        waitFor(() -> frontView.getDrawable() != null && backView.getDrawable() != null, 30);

        // The dialog's front option reopens the crop screen. Two right turns, a half turn, change
        // red green red green into green red green red.
        tap(papers, R.id.tv_to_edit);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_front).performClick();
        var again = next(papers, PictureEditActivity.class);
        tap(again, R.id.tv_rotate_right);
        tap(again, R.id.tv_rotate_right);
        tap(again, R.id.tv_complete);
        handBack(papers, again);
        tap(papers, R.id.tv_share);
        // The merged card is the shared file; corners reads each side's region of it from where
        // that side's image view sits inside the card view.
        String scan = opened(papers, ShareActivity.class, "result");
        Bitmap card = BitmapFactory.decodeFile(scan);
        View cardView = papers.findViewById(R.id.card_view_bg);
        assertEquals("green red green red", corners(card, cardView, frontView));
        assertEquals("yellow blue green red", corners(card, cardView, backView));
        // Completing must finish the screen and record the card type name against the card file.
        tap(papers, R.id.tv_complete);
        assertTrue(papers.isFinishing());
        assertEquals("身份证", LitePalImageUtils.litePalQueryByImagePath(scan).getImge_type_name());

        // Fresh instances from the same intent test two buttons. Save must leave a record for the
        // album copy, and back asks the discard question, whose positive answer finishes the
        // screen.
        tap(rebuild(papers), R.id.tv_title_right);
        assertNotNull(LitePalImageUtils.litePalQueryByImagePath(album("证件识别")[0].getPath()));
        var leaving = rebuild(papers);
        leaving.onBackPressed();
        answer("确定要放弃图片么？", DialogInterface.BUTTON_POSITIVE);
        assertTrue(leaving.isFinishing());
    }

    @Test
    public void passportPhotoGoesStraightToScanCopy() throws Exception {
        var camera = openCamera(startApp(), R.id.tv_card);
        ((ViewGroup) camera.findViewById(R.id.ll_papers)).getChildAt(2).performClick();
        // The third child of the paper-type row, clicked above, picks a type whose shot skips
        // cropping and goes straight to the scan copy screen.
        var papers = shoot(camera, quadrants(300, 400, FRONT), PicturePapersEditActivity.class);
        String photo = papers.getIntent().getStringExtra("filepath");
        tap(papers, R.id.tv_complete);
        // The file at the screen's path is sampled over the region the photo view covers in the
        // card view, and must keep FRONT's colours in their original places.
        assertEquals("red green blue yellow", corners(BitmapFactory.decodeFile(photo),
                papers.findViewById(R.id.card_view_bg), papers.findViewById(R.id.iv_pic_papers_bg)));
        assertEquals("护照", LitePalImageUtils.litePalQueryByImagePath(photo).getImge_type_name());
    }

    @Test
    public void addPageShootsIntoTheDocument() throws Exception {
        // A document folder with one page is written before start-up, so the home list's first row
        // is this document.
        File folder = new File(FileUtils.getParentFileImages(), "拍照识别 20240101_0930");
        TestSupport.writeJpeg(new File(folder, "1.jpg"), "第一页");
        var main = startApp();
        ((RecyclerView) main.findViewById(R.id.swipe_target)).getChildAt(0).performClick();
        var preview = next(main, FilePreviewActivity.class);
        tap(preview, R.id.tv_add_contin);
        var add = next(preview, CameraAddActivity.class);
        // The add screen takes the BACK photo with no crop step, so the new page keeps its colours
        // as drawn and lands in the same folder.
        TestSupport.playCamera(add, quadrants(400, 300, BACK));
        handBack(preview, add);
        String page = shadowOf(add).getResultIntent().getStringExtra("file_result_path");
        assertEquals(folder, new File(page).getParentFile());
        assertEquals("yellow blue green red", corners(page));
        // The preview must now list the existing page plus the new one.
        assertEquals(2, ((RecyclerView) preview.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void leavingWithoutAPicture() throws Exception {
        var camera = openCamera(startApp(), R.id.tv_ocr);
        // The cancelled capture must be followed by an image capture request and must leave no
        // file in the images folder.
        tap(camera, R.id.tv_take_photo);
        Intent request = shadowOf(camera).getNextStartedActivityForResult().intent;
        shadowOf(camera).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(camera).getNextStartedActivity().getAction());
        assertEquals(0, FileUtils.getParentFileImages().list().length);
        var edit = shoot(camera, quadrants(400, 300, FRONT), PictureEditActivity.class);
        // Dragging the top left corner onto the bottom right one leaves no usable shape, so
        // completing shows the error toast.
        drag(edit.findViewById(R.id.iv_crop), 0, 0, 400, 300);
        tap(edit, R.id.tv_complete);
        assertEquals("cannot crop correctly", ShadowToast.getTextOfLatestToast());
        // The first back press is answered with the negative button and must keep the screen; the
        // second, answered positively, finishes it.
        edit.onBackPressed();
        answer("确定要放弃图片么？", DialogInterface.BUTTON_NEGATIVE);
        assertFalse(edit.isFinishing());
        edit.onBackPressed();
        answer("确定要放弃图片么？", DialogInterface.BUTTON_POSITIVE);
        assertTrue(edit.isFinishing());
    }

    /**
     * Shoots the photo, accepts the crop as it stands and returns the filter screen that follows.
     */
    private static PictureFilterActivity toFilterScreen(CameraActivity camera, Bitmap photo) throws Exception {
        var edit = shoot(camera, photo, PictureEditActivity.class);
        tap(edit, R.id.tv_complete);
        return next(edit, PictureFilterActivity.class);
    }

    /** The finished screen's result goes to the screen that asked for it. */
    private static void handBack(Activity asker, Activity done) {
        // The result is read only after the screen has finished, when it is final.
        assertTrue(done.isFinishing());
        // Passing the intent that started done lets Robolectric match the result to the request
        // the asker made.
        shadowOf(asker).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        idle();
    }

    private static void answer(String question, int button) {
        // The message is compared before any button is pressed, so a different question fails the
        // test instead of being answered.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        idle();
    }

    /** Waits for the next second, as passes between a user's photos. */
    private static void nextSecond() throws InterruptedException {
        // Polls every 50 ms until the time name differs from the one read on entry, so the wait
        // ends within 50 ms of the change.
        String now = TimeUtil.getImageTimeName();
        while (now.equals(TimeUtil.getImageTimeName())) {
            Thread.sleep(50);
        }
    }

    private MainActivity startApp() {
        mainController = TestSupport.startApp();
        return mainController.get();
    }

    private static CameraActivity openCamera(MainActivity main, int button) {
        main.findViewById(button).performClick();
        // The camera screen is built from the intent the home screen asked to start for a result,
        // as Robolectric does not start it by itself.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        idle();
        return camera;
    }

    private static <T extends Activity> T shoot(CameraActivity camera, Bitmap photo, Class<T> next) throws Exception {
        camera.findViewById(R.id.tv_take_photo).performClick();
        TestSupport.playCamera(camera, photo);
        return next(camera, next);
    }

    /** The same screen again, reached the same way once more. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T rebuild(T screen) {
        // The new instance, built from the first screen's intent, has live buttons again, so
        // another path from the same state can be tested.
        T again = (T) Robolectric.buildActivity(screen.getClass(), screen.getIntent()).setup().get();
        idle();
        return again;
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The extra given to the screen opened last, checking its class. */
    private static String opened(Activity from, Class<?> type, String key) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(key);
    }

    private static File[] album(String type) {
        // Lists the public Pictures subfolder named after the type; callers take element 0 and
        // rely on the save having written one file there.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), type).listFiles();
    }

    /** Drags the corner at the picture point (fromX, fromY) to (toX, toY). */
    private static void drag(CropImageView view, float fromX, float fromY, float toX, float toY) {
        // Both points share one array, so a single mapPoints call turns both from picture
        // coordinates into view coordinates through the crop view's image matrix.
        float[] at = {fromX, fromY, toX, toY};
        view.getImageMatrix().mapPoints(at);
        // Down at the corner, one move to the target, and up there: a single-step drag.
        send(view, MotionEvent.ACTION_DOWN, at[0], at[1]);
        send(view, MotionEvent.ACTION_MOVE, at[2], at[3]);
        send(view, MotionEvent.ACTION_UP, at[2], at[3]);
    }

    private static void send(View view, int action, float x, float y) {
        // The down time and the event time are both now; the last argument is the meta state, left
        // at 0.
        long time = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Recycled after dispatch because obtain takes the event from a shared pool.
        event.recycle();
        idle();
    }

    /** Four coloured quarters: top left, top right, bottom left, bottom right. */
    private static Bitmap quadrants(int width, int height, int[] colours) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        for (int i = 0; i < 4; i++) {
            paint.setColor(colours[i]);
            // i % 2 picks the column and i / 2 the row; for 400 by 300, i 3 fills 200..400 by
            // 150..300.
            float left = i % 2 * width / 2f, top = i / 2 * height / 2f;
            canvas.drawRect(left, top, left + width / 2f, top + height / 2f, paint);
        }
        return bitmap;
    }

    private static String corners(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return corners(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    /** The colours of the quarters of the part of the saved card that the view shows. */
    private static String corners(Bitmap card, View cardView, View part) {
        // The window positions of both views give the part's offset inside the card view. The card
        // bitmap is treated as pixel for pixel with the card view, and the left padding is cut
        // from all four sides.
        int[] origin = new int[2], at = new int[2];
        cardView.getLocationInWindow(origin);
        part.getLocationInWindow(at);
        int padding = part.getPaddingLeft();
        // Example: a part 20 right of and 30 below the card, with padding 5 and size 110 by 80, is
        // sampled over 25..125 by 35..105.
        return corners(card, at[0] - origin[0] + padding, at[1] - origin[1] + padding,
                part.getWidth() - 2 * padding, part.getHeight() - 2 * padding);
    }

    private static String corners(Bitmap bitmap, int left, int top, int width, int height) {
        String[] names = new String[4];
        for (int i = 0; i < 4; i++) {
            // Samples the centre of each quarter in reading order; for 400 by 300 these are (100,
            // 75), (300, 75), (100, 225) and (300, 225).
            int pixel = bitmap.getPixel(left + width * (1 + i % 2 * 2) / 4, top + height * (1 + i / 2 * 2) / 4);
            // Each channel above 128 sets one bit (red 4, green 2, blue 1), giving an index into
            // the eight names; yellow, with red and green high, is 6.
            int key = (Color.red(pixel) > 128 ? 4 : 0) + (Color.green(pixel) > 128 ? 2 : 0) + (Color.blue(pixel) > 128 ? 1 : 0);
            names[i] = new String[]{"black", "blue", "green", "cyan", "red", "magenta", "yellow", "white"}[key];
        }
        return String.join(" ", names);
    }

    private static String texts(View view) {
        // A TextView gives its text plus one space, a group gives its children's texts depth first
        // in child order, and any other view gives an empty string.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
