/*
 * Feeds an existing PDF file to the Android print framework unchanged. Layout reports a document
 * named after the file, with no page count set. Write copies the file's bytes into the print
 * destination and reports all pages written, whatever range was requested. A missing path or file
 * fails the write, not the layout.
 */
package com.fennoto.scan.ui.adapter;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Desc:把已生成的 PDF 文件原样交给打印
 */
public class PrintPdfAdapter extends PrintDocumentAdapter {

    private String pdfPath;

    public PrintPdfAdapter(String pdfPath) {
        this.pdfPath = pdfPath;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                         LayoutResultCallback callback, Bundle extras) {
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        // A null path still lays out under the name print.pdf, leaving the failure to onWrite.
        String name = pdfPath == null ? "print.pdf" : new File(pdfPath).getName();
        PrintDocumentInfo info = new PrintDocumentInfo.Builder(name)
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .build();
        // true marks the layout as changed, so the framework goes on to request a write.
        callback.onLayoutFinished(info, true);
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                        WriteResultCallback callback) {
        if (pdfPath == null || !new File(pdfPath).exists()) {
            callback.onWriteFailed("PDF文件不存在");
            return;
        }
        try (InputStream in = new FileInputStream(pdfPath);
             OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
            byte[] buf = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at the end of the file.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            // ALL_PAGES because the file is passed through whole; the pages argument is not
            // consulted.
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (Exception e) {
            // Any I/O error fails the write with its message; try-with-resources closes both
            // streams either way.
            callback.onWriteFailed(e.getMessage());
        }
    }
}
