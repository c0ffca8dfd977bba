/*
 * Builds a PDF from a list of image paths, one image per page, and writes it to a given file path.
 * createPdfAndSave binds an iText Document to a PdfWriter and registers Background as the page
 * event, so each page gets a white fill beneath its content and a white border drawn over it. It
 * then scales and centres each image on the page and, when asked, stamps a watermark whose bytes
 * come from readWaterMarkStream. The path is returned on success; null is returned after a toast
 * on empty input or on an IO or document error.
 */
package com.fennoto.scan.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;
import com.fennoto.scan.MyApplication;
import com.fennoto.scan.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PDFSaveUtils {

    public interface OnPdfCreateSuccessListener {

        void OnPdfCreateSuccess(String path);
    }

    public static String createPdfAndSave(ArrayList<String> list, String mPath, boolean isHaveMaker) {
        // An empty list stops before any file is opened, so nothing is created at mPath.
        if (list.size() == 0) {
            Toast.makeText(MyApplication.getContext(), "请先选择要生成PDF的图片", Toast.LENGTH_SHORT).show();
            return null;
        }
        try {
            // The default iText page size is A4, matching the PageSize.A4 figures used below to
            // scale and place each image.
            Document mDoc = new Document();
            PdfWriter writer = PdfWriter.getInstance(mDoc, new FileOutputStream(mPath));
            //设置背景
            Background event = new Background();
            writer.setPageEvent(event);
            mDoc.open();
            for (int i = 0; i < list.size(); i++) {
                mDoc.newPage();
                Image image = Image.getInstance(list.get(i));
                // scaleToFit keeps the aspect ratio inside a box 30 units smaller than the page in
                // each direction. A 1000x1000 image on A4 (595x842) becomes 565x565.
                image.scaleToFit(PageSize.A4.getWidth() - 30, PageSize.A4.getHeight() - 30);
                Log.i("pdflog", "图片尺寸：(" + image.getScaledWidth() + "," + image.getScaledHeight() + ")");
                Log.i("pdflog", "页面尺寸：(" + PageSize.A4.getWidth() + "," + PageSize.A4.getHeight() + ")");
                // Centres the scaled image: for the 565x565 example, x=(595-565)/2=15 and
                // y=(842-565)/2=138.5.
                image.setAbsolutePosition((PageSize.A4.getWidth() - image.getScaledWidth()) / 2, (PageSize.A4.getHeight() - image.getScaledHeight()) / 2);
                mDoc.add(image);
                Log.i("pdflog", "已完成：" + i);
                //加水印
                if (isHaveMaker && readWaterMarkStream() != null) {
                    Image img = Image.getInstance(readWaterMarkStream());
                    Bitmap mark = BitmapFactory.decodeResource(MyApplication.getContext().getResources(), R.mipmap.ic_watermaker);
                    // x is the page width minus the decoded bitmap's pixel width minus 20, and y
                    // sits 20 units above the bottom edge.
                    img.setAbsolutePosition(PageSize.A4.getWidth() - mark.getWidth() - 20, 20);
                    mDoc.add(img);
                }
            }

            // Closing the document finishes the PDF and writes it out, so the path is returned
            // only after a full write.
            mDoc.close();
            return mPath;
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(MyApplication.getContext(), "PDF文件保存失败", Toast.LENGTH_SHORT).show();
        } catch (DocumentException e) {
            e.printStackTrace();
            Toast.makeText(MyApplication.getContext(), "PDF文件保存失败", Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    /**
     * Runs as each page ends, painting a background layer under the content and a border layer
     * over it.
     */
    public static class Background extends PdfPageEventHelper {

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            // The under-content layer lies beneath everything added to the page, so this white
            // fill forms a background instead of covering the image.
            PdfContentByte canvas = writer.getDirectContentUnder();
            Rectangle rect = document.getPageSize();
            canvas.setColorFill(BaseColor.WHITE);
            canvas.rectangle(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight());
            canvas.fill();

            // The direct content layer is drawn above the page content, so the 15-unit white
            // border covers the outer strip of each page.
            PdfContentByte cb = writer.getDirectContent();
            Rectangle rect2 = document.getPageSize();
            rect2.setBorder(Rectangle.BOX); // left,right,top,bottom borders
            rect2.setBorderWidth(15); // a width of 15 User units
            rect2.setBorderColor(BaseColor.WHITE); // a white border
            rect2.setUseVariableBorders(true); // the full width will be used
            cb.rectangle(rect2);
        }
    }

    /**
     * Turns the watermark resource into PNG bytes: it decodes the resource to a Bitmap, compresses
     * it losslessly (PNG ignores the quality value), and copies the result through a 1024-byte
     * buffer. Any exception yields null.
     */
    public static byte[] readWaterMarkStream() {

        try {
            Bitmap mark = BitmapFactory.decodeResource(MyApplication.getContext().getResources(), R.mipmap.ic_watermaker);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            mark.compress(Bitmap.CompressFormat.PNG, 100, out);
            InputStream inputStream = new ByteArrayInputStream(out.toByteArray());
            byte[] bs = new byte[1024];
            int len = -1;
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            while (-1 != (len = inputStream.read(bs))) {
                outStream.write(bs, 0, len);
            }
            byte[] data = outStream.toByteArray();
            outStream.close();
            inputStream.close();
            return data;
        } catch (Exception e) {

        }
        // Reached only after an exception was swallowed, for example when decodeResource returns
        // null and the compress call throws.
        return null;
    }
}
