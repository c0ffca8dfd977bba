/*
 * Robolectric tests that drive the app's HTTP helper, LitePal photo records, OCR client and crop
 * view the way the app does. The HTTP helper posts a form, downloads a file, and reports a 404 and
 * an unreachable host. The photo records are saved and then found by path and by folder. The OCR
 * client reads text drawn into JPEGs and fails on a non-image. The crop view cuts out areas after
 * simulated touch drags. Each asynchronous callback lands in an Outcome, whose await pumps the
 * main looper through TestSupport.waitFor until the callback has run.
 */
package com.fennoto.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;
import com.baidu.ocr.ui.model.PhotoInfoBean;
import com.baidu.ocr.ui.util.LitePalImageUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.RequestBuilder;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import me.pqpo.smartcropperlib.view.CropImageView;
import okhttp3.Call;
import okhttp3.Response;

/** The replacements of outside libraries at work: HTTP helper, records, OCR client, crop view. */
@RunWith(RobolectricTestRunner.class)
public class StubsTest {

    /** What a callback got, and whether it ran on the main thread. */
    private static class Outcome<T> implements OnResultListener<T> {
        /**
         * Set by finish from whichever callback fires; response is filled only by fetch's HTTP
         * error path, so it stays null for OCR listeners, downloads and failures without a reply.
         */
        T result;
        Exception error;
        Response response;
        boolean done;
        boolean onMainThread;

        /**
         * Looper.myLooper() is null on a thread without a looper, so a callback delivered straight
         * from a worker thread records onMainThread as false.
         */
        void finish(T result, Exception error) {
            this.result = result;
            this.error = error;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        /**
         * Fails with an AssertionError after 60 seconds without a callback, then fails if the
         * callback ran off the main thread; returning this allows chains such as
         * text.await().result.
         */
        Outcome<T> await() throws Exception {
            TestSupport.waitFor(() -> done, 60);
            assertTrue(onMainThread);
            return this;
        }

        @Override
        public void onResult(T result) {
            finish(result, null);
        }

        @Override
        public void onError(OCRError error) {
            finish(null, error);
        }
    }

    /**
     * Runs the request through a StringCallback and returns only once either branch has fired,
     * keeping the failed Response so a test can read its status code.
     */
    private static Outcome<String> fetch(RequestBuilder request) throws Exception {
        Outcome<String> outcome = new Outcome<>();
        request.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                outcome.response = response;
                outcome.finish(null, e);
            }

            @Override
            public void onResponse(String response, int id) {
                outcome.finish(response, null);
            }
        });
        return outcome.await();
    }

    @Test
    public void httpHelperPostsFormsDownloadsFilesAndReportsFailures() throws Exception {
        // The nickname mixes a space, an ampersand and Chinese characters, and the reply must echo
        // it unchanged, so all of these have to survive form encoding and decoding.
        Outcome<String> login = fetch(OkHttpUtils.post().url("http://app.example/api/user/weixinLogin")
                .addParam("nickname", "测试 用户&1").addParam("avatar", "http://app.example/avatar/a.png")
                .addParam("appOpenid", "stubs-test-openid"));
        JSONObject reply = new JSONObject(login.result);
        assertEquals(0, reply.getInt("code"));
        assertEquals("测试 用户&1", reply.getJSONObject("data").getString("nickname"));

        File dir = new File(TestSupport.filesDir(), "downloads");
        Outcome<File> download = new Outcome<>();
        // FileCallBack takes the target folder and file name separately, so the picture should
        // land at files/downloads/a.png.
        OkHttpUtils.get().url("http://app.example/avatar/someone.png").build().execute(new FileCallBack(dir.getPath(), "a.png") {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                download.finish(null, e);
            }

            @Override
            public void onResponse(File response, int id) {
                download.finish(response, null);
            }
        });
        // The callback must hand back exactly that file, and it must decode as a picture 128
        // pixels wide.
        assertEquals(new File(dir, "a.png"), download.await().result);
        assertEquals(128, BitmapFactory.decodeFile(download.result.getPath()).getWidth());

        // A 404 reaches onError with the Response still attached and no body string, so result
        // stays null and the code can be checked.
        Outcome<String> missing = fetch(OkHttpUtils.get().url("http://app.example/no/such/page"));
        assertNull(missing.result);
        assertEquals(404, missing.response.code());

        // Nothing is expected to answer on this local port, so the failure comes with no Response
        // at all, only the exception.
        Outcome<String> unreachable = fetch(OkHttpUtils.post().url("http://127.0.0.1:9/"));
        assertNull(unreachable.response);
        assertNotNull(unreachable.error);
    }

    @Test
    public void savedPhotoRecordsAreFoundByPathAndFolder() throws Exception {
        // The apostrophe and double quotes in the folder, and the apostrophe in the paths, check
        // that saving and querying handle quote characters.
        String folder = "O'Brien \"证件\"";
        File dir = TestSupport.filesDir();
        File first = new File(dir, "images_cache/it's/1.jpg");
        File second = new File(dir, "images_cache/it's/2.jpg");
        // Before any save, a lookup by path gives null rather than an empty record.
        assertNull(LitePalImageUtils.litePalQueryByImagePath(first.getAbsolutePath()));

        // Type 6 and type 0 are later expected to read back as the names 银行卡 and 拍照识别, and the
        // third record, in another folder, must not show up in the folder query.
        LitePalImageUtils.litePalSave(folder, 6, first.getPath());
        LitePalImageUtils.litePalSave(folder, 0, second.getPath());
        LitePalImageUtils.litePalSave("其他", 1, new File(dir, "x.jpg").getPath());

        PhotoInfoBean found = LitePalImageUtils.litePalQueryByImagePath(first.getAbsolutePath());
        assertEquals("1.jpg", found.getImage_name());
        assertEquals("银行卡", found.getImge_type_name());
        // The stored file name is the given folder followed by a space and more text, which is why
        // the query by the bare folder at the end finds nothing.
        assertTrue(found.getFile_name().startsWith(folder + " "));

        // Both saves with the same folder share one stored file name, and the rows come back in
        // save order, so the first picture is page 0.
        List<PhotoInfoBean> pages = LitePalImageUtils.litePalQueryByFileName(found.getFile_name());
        assertEquals(2, pages.size());
        assertEquals(first.getAbsolutePath(), pages.get(0).getImage_path());
        assertEquals("拍照识别", pages.get(1).getImge_type_name());
        assertTrue(LitePalImageUtils.litePalQueryByFileName(folder).isEmpty());
    }

    @Test
    public void ocrClientReadsDrawnTextAndReportsBadImages() throws Exception {
        File dir = TestSupport.filesDir();
        OCR ocr = OCR.getInstance(RuntimeEnvironment.getApplication());
        GeneralBasicParams textParams = new GeneralBasicParams();
        // Two lines are drawn: a Chinese one and a Latin one with digits.
        textParams.setImageFile(TestSupport.writeJpeg(new File(dir, "text.jpg"), "文字识别\nHello Scanner 2024"));
        Outcome<GeneralResult> text = new Outcome<>();
        ocr.recognizeGeneralBasic(textParams, text);
        StringBuilder lines = new StringBuilder();
        for (WordSimple word : text.await().result.getWordList()) {
            lines.append(word.getWords()).append('\n');
        }
        String all = lines.toString();
        // Spaces are removed only for the Chinese check, so the test passes whatever spacing the
        // recognizer puts between those characters; the Latin line must match exactly.
        assertTrue(all, all.contains("Hello Scanner 2024") && all.replace(" ", "").contains("文字识别"));

        BankCardParams cardParams = new BankCardParams();
        // The card number is drawn in groups of four but expected back as one run of 16 digits.
        cardParams.setImageFile(TestSupport.writeJpeg(new File(dir, "card.jpg"), "中国银行\n6222 0212 3456 7890"));
        Outcome<BankCardResult> card = new Outcome<>();
        ocr.recognizeBankCard(cardParams, card);
        assertEquals("6222021234567890", card.await().result.getBankCardNumber());
        assertTrue(card.result.getBankName().contains("银行"));

        // A text file with a .jpg name is still read and sent as is; the failure must arrive
        // through onError as an OCRError, with no result.
        File notImage = new File(dir, "note.jpg");
        Files.write(notImage.toPath(), "not a picture".getBytes());
        GeneralBasicParams badParams = new GeneralBasicParams();
        badParams.setImageFile(notImage);
        Outcome<GeneralResult> bad = new Outcome<>();
        ocr.recognizeGeneralBasic(badParams, bad);
        assertNull(bad.await().result);
        assertTrue(bad.error instanceof OCRError);
    }

    /**
     * Touch events are in view coordinates while crop points are in picture coordinates, so both
     * ends are mapped through the image matrix. The drag is then sent as down, move and up at 0,
     * 50 and 60 ms.
     */
    private static void drag(CropImageView view, Point from, int toX, int toY) {
        float[] points = {from.x, from.y, toX, toY};
        view.getImageMatrix().mapPoints(points);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, points[0], points[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, points[2], points[3], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, points[2], points[3], 0));
    }

    @Test
    public void cropViewCutsOutTheAreaBetweenItsCorners() {
        // A 200×200 blue picture with a red top-left quadrant (0–100) and a yellow bottom-right
        // quadrant (100–200).
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(picture);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 100, 100, paint);
        paint.setColor(Color.YELLOW);
        canvas.drawRect(100, 100, 200, 200, paint);

        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication(), null);
        view.setImageToCrop(picture);
        // Measuring and laying out at exactly 400×400 fixes the image matrix that drag relies on;
        // without layout the mapping would not match the drawn picture.
        int size = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        view.measure(size, size);
        view.layout(0, 0, 400, 400);

        // The asserts hold only if the default corners span the whole picture in the order
        // top-left, top-right, bottom-right, bottom-left. Then corner 2 already sits at (200,200),
        // and moving the other three to (100,100), (200,100) and (100,200) frames the 100×100
        // yellow square.
        Point[] corners = view.getCropPoints();
        drag(view, corners[0], 100, 100);
        drag(view, corners[1], 200, 100);
        drag(view, corners[3], 100, 200);
        Bitmap yellow = view.crop();
        assertEquals(100, yellow.getWidth());
        assertEquals(100, yellow.getHeight());
        assertEquals(Color.YELLOW, yellow.getPixel(0, 0));
        assertEquals(Color.YELLOW, yellow.getPixel(99, 99));

        // A skewed but convex quadrilateral lying wholly inside the red quadrant, so the
        // straightened crop is red at its centre and near its far corner.
        view.setCropPoints(new Point[]{new Point(10, 20), new Point(90, 5), new Point(95, 90), new Point(5, 80)});
        assertTrue(view.canRightCrop());
        Bitmap red = view.crop();
        assertEquals(Color.RED, red.getPixel(red.getWidth() / 2, red.getHeight() / 2));
        assertEquals(Color.RED, red.getPixel(red.getWidth() - 3, red.getHeight() - 3));

        // In top-left, top-right, bottom-right, bottom-left order these points cross each other,
        // with (0,200) and (200,200) swapped, so the shape is not a valid quadrilateral and
        // canRightCrop reports false.
        view.setCropPoints(new Point[]{new Point(0, 0), new Point(200, 0), new Point(0, 200), new Point(200, 200)});
        assertFalse(view.canRightCrop());
    }
}
