/*
 * Drives the app under Robolectric from its start screen into each recognition flow and checks
 * what each flow shows, writes and records. openPage and pickType walk from the home list to the
 * document, then the picture preview, the type dialog and the result screen. convert walks from a
 * home button through the camera, edit and filter screens, then builds whichever activity the
 * filter screen starts. Results are read from views, the clipboard, share intents, the single file
 * in files_cache and LitePal rows keyed by that file's absolute path.
 */
package com.fennoto.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.model.PhotoInfoBean;
import com.baidu.ocr.ui.process.PictureEditActivity;
import com.baidu.ocr.ui.process.PictureFilterActivity;
import com.baidu.ocr.ui.util.TimeUtil;
import com.fennoto.scan.ui.activity.FilePreviewActivity;
import com.fennoto.scan.ui.activity.OCRResultActivity;
import com.fennoto.scan.ui.activity.PicturePreviewActivity;
import com.fennoto.scan.ui.activity.ShareActivity;
import com.fennoto.scan.ui.activity.TranslateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

/** The recognition types, table to Excel, picture to Word and translation, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class RecognitionTest {
    /**
     * CARD is the text drawn into the test page, and LINES is the plain-recognition output
     * asserted for it: the same three lines plus a trailing newline. FIELDS and BANK are the
     * outputs asserted for the typed recognizers.
     */
    private static final String CARD = "姓名 王小明\n中国银行\n卡号 6222 0212 3456 7890";
    private static final String LINES = "姓名 王小明\n中国银行\n卡号 6222 0212 3456 7890\n";
    private static final String FIELDS = "姓名：王小明\n2：中国银行\n卡号：6222 0212 3456 7890\n";
    private static final String BANK = "开户行：中国银行\n银行卡号：6222021234567890";

    @Before
    public void setUp() {
        TestSupport.freshProcess();
    }

    @Test
    public void recognitionDialogShowsEachTypesText() throws Exception {
        PicturePreviewActivity preview = openPage(TestSupport.writeJpeg(pageFile(), CARD));
        // names and texts are parallel arrays indexed by the dialog row position, so their order
        // must match the dialog's list; pickType checks each row's label and the total of eight
        // rows.
        String[] names = {"文字识别", "手写中文", "身份证", "护照", "驾驶证", "行驶证", "银行卡", "营业执照"};
        String[] texts = {LINES, LINES, FIELDS, FIELDS, FIELDS, FIELDS, BANK, FIELDS};
        for (int i = 0; i < names.length; i++) {
            OCRResultActivity result = pickType(preview, i, names[i], names.length);
            assertNotNull(((ImageView) result.findViewById(R.id.iv_image_path)).getDrawable());
            // The loading panel is asserted before any wait, so recognition must not have finished
            // during the screen's setup.
            assertEquals(View.VISIBLE, result.findViewById(R.id.ll_loading).getVisibility());
            TextView text = result.findViewById(R.id.et_oct_text);
            // Polls until the text view turns visible; the test fails if it stays hidden past the
            // limit of 30.
            TestSupport.waitFor(() -> text.getVisibility() == View.VISIBLE, 30);
            assertEquals(names[i], texts[i], text.getText().toString());
            assertEquals(View.GONE, result.findViewById(R.id.ll_loading).getVisibility());
            // Only the first type, plain text, also checks the screenshot, copy and share paths.
            if (i == 0) {
                TestSupport.screenshot(result, "ocr-result");
                result.findViewById(R.id.tv_ocr_copy).performClick();
                ClipboardManager clipboard = (ClipboardManager) result.getSystemService(Context.CLIPBOARD_SERVICE);
                assertEquals(LINES, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
                result.findViewById(R.id.tv_share).performClick();
                // The share tap starts a wrapper intent whose EXTRA_INTENT carries the send intent
                // holding the recognized text.
                Intent send = shadowOf(result).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(LINES, send.getStringExtra(Intent.EXTRA_TEXT));
            }
            // The right title button must finish the result screen, because the next iteration
            // opens a fresh one from the same preview.
            result.findViewById(R.id.tv_title_right).performClick();
            assertTrue(result.isFinishing());
        }
    }

    @Test
    public void recognitionOfAPageThatIsNoPictureShowsTheErrorPanel() throws Exception {
        File page = pageFile();
        page.getParentFile().mkdirs();
        // The page file holds plain text bytes, not an image, so decoding or recognition must fail
        // into the error panel; 8 is the same type count the dialog always lists.
        Files.writeString(page.toPath(), "not a picture");
        OCRResultActivity result = pickType(openPage(page), 0, "文字识别", 8);
        TestSupport.waitFor(() -> result.findViewById(R.id.ll_error).getVisibility() == View.VISIBLE, 30);
        assertEquals(View.GONE, result.findViewById(R.id.ll_loading).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.et_oct_text).getVisibility());
    }

    @Test
    public void tableRecognitionWritesAndRecordsAnExcelFileOfThePageText() throws Exception {
        // Table recognition starts from the tv_exle home button in the camera's default mode
        // (modeTab 0).
        Activity share = convert(R.id.tv_exle, 0, "名称 数量\n苹果 12\n西瓜 30");
        assertTrue(share instanceof ShareActivity);
        File excel = onlyFile();
        assertTrue(excel.getName(), excel.getName().startsWith("表格识别 ") && excel.getName().endsWith(".xls"));
        String sheet = Files.readString(excel.toPath());
        for (String cell : new String[]{"名称", "数量", "苹果", "12", "西瓜", "30"}) {
            // Every cell, numbers included, must appear as a String Data element in the sheet's
            // XML text.
            assertTrue(sheet, sheet.contains("<Data ss:Type=\"String\">" + cell + "</Data>"));
        }
        assertRecords(excel, "表格识别", 10000);
    }

    @Test
    public void pictureToWordRecordsTheWordFileAndShareScreenSharesIt() throws Exception {
        ShareActivity share = (ShareActivity) convert(R.id.tv_word, 0, "今天天气很好\nHello World");
        File word = onlyFile();
        assertTrue(word.getName(), word.getName().startsWith("图片转word ") && word.getName().endsWith(".doc"));
        assertTrue(wordText(word), wordText(word).contains("今天天气很好") && wordText(word).contains("Hello World"));
        assertRecords(word, "图片转word", 10001);
        // The file is deleted so that the share tap must write a new Word file; that file is found
        // through the last path segment of the stream URI, in the same folder.
        Files.delete(word.toPath());

        share.findViewById(R.id.tv_word).performClick();
        TestSupport.waitFor(() -> shadowOf(share).peekNextStartedActivity() != null, 30);
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/msword", send.getType());
        File shared = new File(word.getParentFile(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        assertTrue(wordText(shared).contains("今天天气很好"));
        assertRecords(shared, "图片转word", 10001);
    }

    @Test
    public void translationShowsSourceAndTargetTextAndAsksAgainOnEachSpinner() throws Exception {
        TranslateActivity translate = (TranslateActivity) convert(R.id.tv_ocr, R.id.tv_mode_translate, "今天天气很好");
        TextView source = translate.findViewById(R.id.tv_text1);
        TextView target = translate.findViewById(R.id.et_result);
        AtomicInteger answers = new AtomicInteger();
        source.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                answers.incrementAndGet();
            }
        });
        // the start asks three times: once itself and once for each spinner's first selection
        int[] spinners = {0, R.id.tv_to, R.id.tv_from};
        for (int i = 0; i < spinners.length; i++) {
            if (spinners[i] != 0) {
                ((Spinner) translate.findViewById(spinners[i])).setSelection(2);
            }
            int expected = 3 + i;
            TestSupport.waitFor(() -> answers.get() >= expected, 30);
            assertEquals("今天天气很好", source.getText().toString());
            // Both the source view and the result view must end up holding the same string.
            assertEquals("今天天气很好", target.getText().toString());
        }
        TestSupport.screenshot(translate, "translate");
    }

    private static File pageFile() {
        // openPage taps the first home entry and then the first page, so this single folder under
        // images_cache must be that entry.
        return new File(TestSupport.filesDir(), "images_cache/拍照识别 " + TimeUtil.getFileTimeName() + "/page.jpg");
    }

    private static File onlyFile() {
        // Exactly one file is allowed in files_cache; if the folder does not exist, listFiles
        // returns null and the length check throws.
        File[] files = new File(TestSupport.filesDir(), "files_cache").listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    private static String wordText(File word) throws Exception {
        // Turns escapes of the form backslash, u, signed decimal, question mark back into
        // characters by casting the number to char; for example -26 casts to char 65510, since the
        // cast keeps the low 16 bits.
        return Pattern.compile("\\\\u(-?\\d+)\\?").matcher(Files.readString(word.toPath()))
                .replaceAll(m -> String.valueOf((char) Integer.parseInt(m.group(1))));
    }

    private static void assertRecords(File file, String type, int imageType) {
        // At least one row must exist for the path, and every matching row must carry the type
        // name, a file name starting with that name and a space, and the numeric image type.
        List<PhotoInfoBean> records = LitePal.where("image_path = ?", file.getAbsolutePath()).find(PhotoInfoBean.class);
        assertFalse(records.isEmpty());
        for (PhotoInfoBean record : records) {
            assertEquals(type, record.getFile_type_name());
            assertTrue(record.getFile_name().startsWith(type + " "));
            assertEquals(imageType, record.getImage_type());
        }
    }

    private static MainActivity startApp() {
        return TestSupport.startApp().get();
    }

    /** Home list: the page's document, then the page, opens its preview. */
    private static PicturePreviewActivity openPage(File page) {
        MainActivity main = startApp();
        ((RecyclerView) main.findViewById(R.id.swipe_target)).findViewHolderForAdapterPosition(0).itemView.performClick();
        FilePreviewActivity document = TestSupport.next(main, FilePreviewActivity.class);
        ((RecyclerView) document.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        return TestSupport.next(document, PicturePreviewActivity.class);
    }

    /** The preview's 识别 button lists the types; taps the given one. */
    private static OCRResultActivity pickType(PicturePreviewActivity preview, int position, String name, int count) {
        preview.findViewById(R.id.tv_rotate_ocr).performClick();
        // Idling lets the dialog opened by the 识别 tap show before it is read.
        TestSupport.idle();
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        // getChildCount counts only laid-out rows, so the count check assumes every type row fits
        // on screen.
        assertEquals(count, types.getChildCount());
        View row = types.getChildAt(position);
        assertEquals(name, ((TextView) row.findViewById(R.id.tv_type_name)).getText().toString());
        // Passes the position as the item id as well.
        types.performItemClick(row, position, position);
        return TestSupport.next(preview, OCRResultActivity.class);
    }

    /** Home button, camera mode, photo of the text, crop and filter screens' 完成: the screen opened after. */
    private static Activity convert(int homeButton, int modeTab, String text) throws Exception {
        MainActivity main = startApp();
        main.findViewById(homeButton).performClick();
        TestSupport.idle();
        CameraActivity camera = TestSupport.next(main, CameraActivity.class);
        // modeTab 0 means no mode tab is tapped and the camera keeps its default mode.
        if (modeTab != 0) {
            camera.findViewById(modeTab).performClick();
        }
        camera.findViewById(R.id.tv_take_photo).performClick();
        TestSupport.playCamera(camera, TestSupport.textBitmap(text));
        PictureEditActivity edit = TestSupport.next(camera, PictureEditActivity.class);
        edit.findViewById(R.id.tv_complete).performClick();
        TestSupport.idle();
        PictureFilterActivity filter = TestSupport.next(edit, PictureFilterActivity.class);
        // Earlier starts are cleared so that the peek below only sees the activity started by the
        // filter screen's 完成.
        shadowOf(filter).clearNextStartedActivities();
        filter.findViewById(R.id.tv_complete).performClick();
        TestSupport.waitFor(() -> shadowOf(filter).peekNextStartedActivity() != null, 30);
        Intent next = shadowOf(filter).getNextStartedActivity();
        // The started screen must receive the filter screen's own filepath extra as its result
        // extra.
        assertEquals(filter.getIntent().getStringExtra("filepath"), next.getStringExtra("result"));
        // Builds and sets up the started class with the very intent the filter screen sent, so the
        // caller gets that screen live.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }
}
