/*
 * Exercises the document screens under Robolectric. Each test writes page folders under
 * images_cache and files under files_cache, then starts the app and drives the home list, edit,
 * search, preview, PDF and print screens by clicking views. The checks cover files on disk,
 * database records and share intents. Share targets are compared by FileProvider URI, and written
 * PDFs are opened with iText's PdfReader to count their pages. The class sets the screen height to
 * 900dp, and rows reads only the list's attached child views.
 */
package com.fennoto.scan;

import static com.fennoto.scan.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.*;
import android.print.*;
import android.view.*;
import android.widget.*;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ocr.ui.camera.*;
import com.baidu.ocr.ui.process.*;
import com.baidu.ocr.ui.util.LitePalImageUtils;
import com.fennoto.scan.ui.activity.*;
import com.itextpdf.text.pdf.PdfReader;
import com.jaiky.imagespickers.ImageSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import me.pqpo.smartcropperlib.view.CropImageView;

/** Documents on the home list, edit, search, pages, PDF, print and share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class DocumentsTest {

    /**
     * One folder per document, each holding numbered JPEG pages.
     */
    private final File images = new File(filesDir(), "images_cache");
    /**
     * Single files, such as PDFs and office documents, that the home list shows as rows of their
     * own.
     */
    private final File files = new File(filesDir(), "files_cache");
    /**
     * A DCIM folder beside the app's files folder, where the photos for the media index are
     * written.
     */
    private final File dcim = new File(filesDir().getParentFile(), "DCIM");

    @Before
    public void setUp() {
        TestSupport.freshProcess();
    }

    private File document(String name, String... pages) throws Exception {
        // Pages are named p0.jpg, p1.jpg and so on in argument order; with no pages nothing is
        // written and the returned folder may not exist.
        for (int i = 0; i < pages.length; i++) {
            writeJpeg(new File(images, name + "/p" + i + ".jpg"), pages[i]);
        }
        return new File(images, name);
    }

    private File file(String name) throws Exception {
        files.mkdirs();
        // The file's content is its own name's bytes, so it is never empty; the folder is made
        // first because Files.write does not create parent folders.
        return Files.write(new File(files, name).toPath(), name.getBytes()).toFile();
    }

    private FilePreviewActivity openDocument(String name, String... pages) throws Exception {
        document(name, pages);
        MainActivity main = TestSupport.startApp().get();
        tapRow(main, name);
        return next(main, FilePreviewActivity.class);
    }

    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /**
     * Names in child order; only the children the list has laid out are read.
     */
    private static List<String> rows(Activity screen) {
        ViewGroup list = screen.findViewById(R.id.swipe_target);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_file_name)).getText().toString());
        }
        return names;
    }

    /**
     * A name not in rows gives index -1, for which getChildAt returns null and the click throws.
     */
    private static void tapRow(Activity screen, String name) {
        ((ViewGroup) screen.findViewById(R.id.swipe_target)).getChildAt(rows(screen).indexOf(name)).performClick();
        idle();
    }

    private static void tapCell(AbsListView grid, int position) {
        // The position doubles as the item id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** What the share chooser opened last wraps. */
    private static Intent shared(Activity screen) {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent as EXTRA_INTENT; the assertion fails if anything
        // other than a chooser was started.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static Uri uri(File file) {
        // Uses the app's authority so the URI equals the one the share intent carries.
        return FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.fennoto.scan.fileprovider", file);
    }

    private static int pdfPages(Uri pdf) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(pdf)) {
            byte[] bytes = in.readAllBytes();
            // The first five bytes must be the PDF header before iText parses the content to count
            // pages.
            assertEquals("%PDF-", new String(bytes, 0, 5));
            return new PdfReader(bytes).getNumberOfPages();
        }
    }

    /** Until no loading dialog shows (the PDF is written). */
    private static void settle() throws InterruptedException {
        // Polls for up to 30 of waitFor's units until no dialog the shadow recorded is still
        // showing.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing), 30);
    }

    /** The camera app takes a page for CameraAddActivity, whose result returns to the screen. */
    private static void addPage(Activity screen, String text) throws Exception {
        // The add screen must be the one the screen started. The text bitmap is played as its
        // photo, and its result is delivered back under the intent that started it.
        CameraAddActivity camera = next(screen, CameraAddActivity.class);
        playCamera(camera, textBitmap(text));
        shadowOf(screen).receiveResult(camera.getIntent(), shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        idle();
    }

    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void homeListsDocumentsThenFilesAndOpensEach() throws Exception {
        ActivityController<MainActivity> home = TestSupport.startApp();
        MainActivity main = home.get();
        // With no data, the empty prompt is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layPrompt).getVisibility());
        assertEquals("暂无数据", text(main, R.id.tvPromptText));
        document("拍照识别 1", "第一页", "第二页");
        writeJpeg(new File(files, "照片.jpg"), "照片");
        File pdf = file("图片生成PDF 1.pdf");
        // The files are written after start-up, so pausing and resuming is what brings them into
        // the list.
        home.pause().resume();
        idle();
        // The document folder comes first, and the two files follow in an order the test does not
        // fix, hence the set.
        assertEquals("拍照识别 1", rows(main).get(0));
        assertEquals(Set.of("照片.jpg", "图片生成PDF 1.pdf"), new HashSet<>(rows(main).subList(1, 3)));
        tapRow(main, "拍照识别 1");
        assertEquals("拍照识别 1", text(next(main, FilePreviewActivity.class), R.id.tv_title_content));
        tapRow(main, "照片.jpg");
        assertEquals("照片.jpg", text(next(main, PicturePreviewActivity.class), R.id.tv_title_content));
        tapRow(main, "图片生成PDF 1.pdf");
        // Opening a PDF row shares it at once through a chooser rather than opening a viewer.
        assertEquals(uri(pdf), shared(main).getParcelableExtra(Intent.EXTRA_STREAM));
        tap(main, R.id.iv_edit);
        FileListEditActivity edit = next(main, FileListEditActivity.class);
        // The title button ticks every item and delete removes them all. After the edit screen
        // finishes and home resumes, the empty prompt must be back.
        tap(edit, R.id.tv_title_right);
        tap(edit, R.id.tv_delete);
        edit.finish();
        home.pause().resume();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.layPrompt).getVisibility());
        assertEquals(List.of(), rows(main));
    }

    @Test
    public void recentPhotosTickedAreImportedIntoANewDocument() throws Exception {
        File[] photos = new File[10];
        for (int i = 0; i < photos.length; i++) {
            photos[i] = writeJpeg(new File(dcim, i + ".jpg"), "照片" + i);
        }
        // Ten photos are indexed, but the grid is expected to show eight.
        MediaImages.install(photos);
        MainActivity main = TestSupport.startApp().get();
        AbsListView grid = main.findViewById(R.id.grid_image);
        waitFor(() -> grid.getCount() == 8, 10);
        View importBar = main.findViewById(R.id.ll_import);
        // Ticking two cells shows the import bar; cancelling hides it and clears every tick, which
        // is checked on the second cell.
        tapCell(grid, 0);
        tapCell(grid, 1);
        assertEquals(View.VISIBLE, importBar.getVisibility());
        tap(main, R.id.tv_cancel_import);
        assertEquals(View.GONE, importBar.getVisibility());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.tv_select).getVisibility());
        // Only cell 2 is then imported, so the new document holds one page. That page keeps a
        // 210-pixel height and has a database record under its absolute path.
        tapCell(grid, 2);
        tap(main, R.id.tv_import);
        File[] pages = new File(images, text(next(main, FilePreviewActivity.class), R.id.tv_title_content)).listFiles();
        assertEquals(1, pages.length);
        assertEquals(210, BitmapFactory.decodeFile(pages[0].getPath()).getHeight());
        assertNotNull(LitePalImageUtils.litePalQueryByImagePath(pages[0].getAbsolutePath()));
    }

    @Test
    public void pickerImagesBecomeANewDocument() throws Exception {
        MediaImages.install(writeJpeg(new File(dcim, "a.jpg"), "甲"), writeJpeg(new File(dcim, "b.jpg"), "乙"));
        MainActivity main = TestSupport.startApp().get();
        tap(main, R.id.tv_pdf);
        // The PDF button must start its picker for a result with request code 1002; the request
        // answered below is the one from the show-all button.
        assertEquals(1002, shadowOf(main).getNextStartedActivityForResult().requestCode);
        tap(main, R.id.tv_show_all);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The picker is built by hand from that request, and its grid and submit views are found
        // by tag.
        ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class, request.intent).setup().get();
        View pickerView = picker.getWindow().getDecorView();
        tapCell(pickerView.findViewWithTag("grid"), 0);
        tapCell(pickerView.findViewWithTag("grid"), 1);
        pickerView.findViewWithTag("submit").performClick();
        // The picker's result goes back under the request intent, and the new document must hold
        // both picked images.
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        File[] pages = new File(images, text(next(main, FilePreviewActivity.class), R.id.tv_title_content)).listFiles();
        assertEquals(2, pages.length);
        assertNotNull(LitePalImageUtils.litePalQueryByImagePath(pages[1].getAbsolutePath()));
    }

    @Test
    public void editTicksSharesWithItsRefusalsAndDeletes() throws Exception {
        File folder = document("文档 A", "甲", "乙");
        document("文档 B", "丙");
        File pdf = file("报告.pdf");
        File word = file("说明.doc");
        MainActivity main = TestSupport.startApp().get();
        tap(main, R.id.iv_edit);
        FileListEditActivity edit = next(main, FileListEditActivity.class);
        // The title button toggles select all: 4 items, then 0.
        tap(edit, R.id.tv_title_right);
        assertEquals("已选中4项", text(edit, R.id.tv_title_content));
        tap(edit, R.id.tv_title_right);
        assertEquals("已选中0项", text(edit, R.id.tv_title_content));
        // Tick trace, part one. With {A, pdf} ticked, sharing is refused because a folder is mixed
        // with a file. Unticking A and ticking doc gives {pdf, doc}, which is refused as more than
        // one file, with nothing started. Unticking doc leaves {pdf}, which is shared by URI.
        tapRow(edit, "文档 A");
        tapRow(edit, "报告.pdf");
        assertEquals("已选中2项", text(edit, R.id.tv_title_content));
        tap(edit, R.id.tv_share);
        assertEquals("图片文件夹不能和其他文件同时分享，请重新选择！", alert());
        tapRow(edit, "文档 A");
        tapRow(edit, "说明.doc");
        tap(edit, R.id.tv_share);
        assertEquals("一次只能分享一个文件，请重新选择！", alert());
        assertNull(shadowOf(edit).getNextStartedActivity());
        tapRow(edit, "说明.doc");
        tap(edit, R.id.tv_share);
        assertEquals(uri(pdf), shared(edit).getParcelableExtra(Intent.EXTRA_STREAM));
        // Unticking pdf and ticking A shares the folder's two pages together with SEND_MULTIPLE.
        tapRow(edit, "报告.pdf");
        tapRow(edit, "文档 A");
        tap(edit, R.id.tv_share);
        Intent send = shared(edit);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(Set.of(uri(new File(folder, "p0.jpg")), uri(new File(folder, "p1.jpg"))),
                new HashSet<>(send.getParcelableArrayListExtra(Intent.EXTRA_STREAM)));
        // Ticking doc gives {A, doc}. Delete removes both the folder and the file from disk,
        // leaving B and the PDF, and the title count returns to 0.
        tapRow(edit, "说明.doc");
        tap(edit, R.id.tv_delete);
        assertFalse(folder.exists());
        assertFalse(word.exists());
        assertEquals(Set.of("文档 B", "报告.pdf"), new HashSet<>(rows(edit)));
        assertEquals("已选中0项", text(edit, R.id.tv_title_content));
    }

    @Test
    public void searchFiltersNamesAsYouTypeAndOpensTheMatch() throws Exception {
        document("合同 2023", "合同");
        document("发票 2024", "发票");
        file("合同 扫描.pdf");
        MainActivity main = TestSupport.startApp().get();
        tap(main, R.id.tv_search);
        FileSearchActivity search = next(main, FileSearchActivity.class);
        EditText box = search.findViewById(R.id.tv_search);
        // Each setText is followed by idle before the rows are read. One keyword matches a folder
        // and a file by name, and a word with no match empties the list and shows the prompt.
        box.setText("合同");
        idle();
        assertEquals(Set.of("合同 2023", "合同 扫描.pdf"), new HashSet<>(rows(search)));
        box.setText("收据");
        idle();
        assertEquals(List.of(), rows(search));
        assertEquals(View.VISIBLE, search.findViewById(R.id.layPrompt).getVisibility());
        assertEquals("暂无数据", text(search, R.id.tvPromptText));
        box.setText("发票");
        idle();
        tapRow(search, "发票 2024");
        assertEquals("发票 2024", text(next(search, FilePreviewActivity.class), R.id.tv_title_content));
    }

    @Test
    public void documentPagesGrowShareAndSaveAsPdf() throws Exception {
        FilePreviewActivity preview = openDocument("拍照识别 6", "第一页", "第二页");
        // Adding a page writes a third file into the folder and a third view into the preview
        // list; completing then shares all three pages.
        tap(preview, R.id.tv_add_contin);
        addPage(preview, "第三页");
        assertEquals(3, new File(images, "拍照识别 6").listFiles().length);
        assertEquals(3, preview.<RecyclerView>findViewById(R.id.recyclerView).getChildCount());
        tap(preview, R.id.tv_complete);
        assertEquals(3, shared(preview).getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // The title's right icon writes the PDF and finishes the screen; files_cache must then
        // hold exactly one PDF with three pages.
        tap(preview, R.id.iv_title_right);
        waitFor(preview::isFinishing, 30);
        File[] made = files.listFiles();
        assertEquals(1, made.length);
        assertEquals(3, pdfPages(uri(made[0])));
    }

    @Test
    public void pagePreviewRotatesCropsRecognisesAndShares() throws Exception {
        FilePreviewActivity preview = openDocument("拍照识别 7", "旋转裁剪");
        File page = new File(images, "拍照识别 7/p0.jpg");
        ((RecyclerView) preview.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        PicturePreviewActivity photo = next(preview, PicturePreviewActivity.class);
        // A right turn must leave the page file 210 pixels wide on disk.
        tap(photo, R.id.tv_rotate_right);
        assertEquals(210, BitmapFactory.decodeFile(page.getPath()).getWidth());
        tap(photo, R.id.tv_rotate_crop);
        // Crop points are then set straight on the view, a 210 by 450 rectangle from the top left,
        // instead of being dragged.
        PictureEditActivity edit = next(photo, PictureEditActivity.class);
        ((CropImageView) edit.findViewById(R.id.iv_crop)).setCropPoints(
                new Point[]{new Point(0, 0), new Point(210, 0), new Point(210, 450), new Point(0, 450)});
        tap(edit, R.id.tv_complete);
        // The crop result goes back to the photo screen, which must rewrite the page and show the
        // new 450-pixel-high bitmap.
        shadowOf(photo).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        idle();
        assertEquals(450, BitmapFactory.decodeFile(page.getPath()).getHeight());
        assertEquals(450, ((BitmapDrawable) photo.<ImageView>findViewById(R.id.preview_photo_view).getDrawable()).getBitmap().getHeight());
        // Recognition must open the discern dialog, and sharing must share the page file by URI.
        tap(photo, R.id.tv_rotate_ocr);
        assertTrue(ShadowDialog.getLatestDialog() instanceof OCRDiscernDialog);
        tap(photo, R.id.tv_share);
        assertEquals(uri(page), shared(photo).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void pdfPreviewShowsA4CardsWritesSharesAddsAndPrints() throws Exception {
        FilePreviewActivity preview = openDocument("拍照识别 8", "一", "二");
        tap(preview, R.id.tv_pre_pdf);
        PDFPreviewActivity pdf = next(preview, PDFPreviewActivity.class);
        ViewGroup cards = pdf.findViewById(R.id.ll_pdf_image);
        // One card per page.
        assertEquals(2, cards.getChildCount());
        ViewGroup.LayoutParams card = cards.getChildAt(0).findViewById(R.id.card_view_bg).getLayoutParams();
        // Cards keep A4 proportions using integer arithmetic; a width of 630 gives a height of 297
        // * 630 / 210 = 891.
        assertEquals(297 * card.width / 210, card.height);
        // Sharing reads the PDF, so the loading dialog must be gone first.
        settle();
        tap(pdf, R.id.tv_share);
        assertEquals(2, pdfPages(shared(pdf).getParcelableExtra(Intent.EXTRA_STREAM)));
        // Adding a page grows the cards to three and, after settling, the shared PDF to three
        // pages; printing then opens a print preview with the same three cards.
        tap(pdf, R.id.tv_pdf_add);
        addPage(pdf, "三");
        assertEquals(3, cards.getChildCount());
        settle();
        tap(pdf, R.id.tv_share);
        assertEquals(3, pdfPages(shared(pdf).getParcelableExtra(Intent.EXTRA_STREAM)));
        tap(pdf, R.id.tv_pdf_print);
        assertEquals(3, next(pdf, PrintPreviewActivity.class).<ViewGroup>findViewById(R.id.ll_pdf_image).getChildCount());
        settle();
        // Started with an empty intent, the PDF preview finishes at once.
        assertTrue(Robolectric.buildActivity(PDFPreviewActivity.class, new Intent()).setup().get().isFinishing());
    }

    /**
     * A Robolectric shadow for PrintManager. Its print stores the adapter in a static field and
     * returns no job, so the test can drive the write itself.
     */
    @Implements(PrintManager.class)
    public static class PrintCapture {
        /**
         * Static, so it keeps the last adapter until another print call replaces it.
         */
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            adapter = documentAdapter;
            return null;
        }
    }

    @Test
    @Config(shadows = PrintCapture.class)
    public void printWritesThePdfToThePrinter() throws Exception {
        FilePreviewActivity preview = openDocument("拍照识别 9", "打印一", "打印二");
        tap(preview, R.id.tv_pre_pdf);
        PDFPreviewActivity pdf = next(preview, PDFPreviewActivity.class);
        tap(pdf, R.id.tv_pdf_print);
        PrintPreviewActivity print = next(pdf, PrintPreviewActivity.class);
        settle();
        tap(print, R.id.tv_pdf_print);
        File out = new File(filesDir(), "printed.pdf");
        // Writes all pages into printed.pdf through the captured adapter, with a callback that
        // overrides nothing; the file must then hold both pages.
        PrintCapture.adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, ParcelFileDescriptor.open(out,
                ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY), new CancellationSignal(),
                new PrintDocumentAdapter.WriteResultCallback() {
                });
        assertEquals(2, pdfPages(Uri.fromFile(out)));
    }

    @Test
    public void shareScreenSharesTheImageAndOpensItsPdfPreview() throws Exception {
        // The full camera route to the share screen: shoot, accept the crop, accept the filter,
        // then share from the finished screen.
        MainActivity main = TestSupport.startApp().get();
        tap(main, R.id.tv_ocr);
        CameraActivity camera = next(main, CameraActivity.class);
        tap(camera, R.id.tv_take_photo);
        playCamera(camera, textBitmap("分享"));
        PictureEditActivity edit = next(camera, PictureEditActivity.class);
        tap(edit, R.id.tv_complete);
        PictureFilterActivity filter = next(edit, PictureFilterActivity.class);
        tap(filter, R.id.tv_complete);
        PictureCompleteActivity complete = next(filter, PictureCompleteActivity.class);
        tap(complete, R.id.tv_share);
        ShareActivity share = next(complete, ShareActivity.class);
        tap(share, R.id.tv_share);
        // The share button shares the result file by URI, and the PDF button opens a preview with
        // one card for that single image.
        assertEquals(uri(new File(share.getIntent().getStringExtra("result"))), shared(share).getParcelableExtra(Intent.EXTRA_STREAM));
        tap(share, R.id.tv_pdf);
        assertEquals(1, next(share, PDFPreviewActivity.class).<ViewGroup>findViewById(R.id.ll_pdf_image).getChildCount());
        settle();
    }
}
