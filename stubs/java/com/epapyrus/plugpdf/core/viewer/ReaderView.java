// Stand-in for PlugPDF's ReaderView (not served): a plain document view; it loads a PDF from a URL or from bytes, counts its pages, shows the page number, turns pages on a fling and saves the document to a file.
package com.epapyrus.plugpdf.core.viewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.epapyrus.plugpdf.core.PDFDocument;
import com.epapyrus.plugpdf.core.annotation.tool.BaseAnnotTool;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;

public class ReaderView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TextView pageView;
    private final GestureDetector gestureDetector;
    private ReaderListener readerListener;
    private PDFDocument document;
    private int pageIndex;

    public ReaderView(Context context) {
        super(context);
        pageView = new TextView(context);
        pageView.setGravity(Gravity.CENTER);
        addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (readerListener != null) {
                    readerListener.onSingleTapUp(e);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (readerListener != null) {
                    readerListener.onDoubleTapUp(e);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (readerListener != null) {
                    readerListener.onLongPress(e);
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // A fling to the left shows the next page, to the right the previous one.
                int next = pageIndex + (velocityX < 0 ? 1 : -1);
                if (document != null && next >= 0 && next < document.getPageCount()) {
                    goToPage(next);
                }
                return true;
            }
        });
    }

    public void setReaderListener(ReaderListener readerListener) {
        this.readerListener = readerListener;
    }

    /** Reads the document at the URL off the main thread, then opens it. The stand-in opens no encrypted PDFs, so the password is not used. */
    public void openUrl(final String url, String password) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data;
                try (InputStream in = new URL(url).openStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    data = out.toByteArray();
                } catch (IOException e) {
                    data = null;
                }
                final byte[] loaded = data;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        open(loaded);
                    }
                });
            }
        }, "ReaderView-openUrl").start();
    }

    /** Opens the first length bytes of data as the document. The password is not used (see openUrl). */
    public void openData(byte[] data, int length, String password) {
        final byte[] bytes = data == null ? null : Arrays.copyOf(data, length);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                open(bytes);
            }
        });
    }

    private void open(byte[] data) {
        DocumentState.OPEN result;
        if (PDFDocument.isPdf(data)) {
            document = new PDFDocument(data);
            pageIndex = 0;
            showPage();
            result = DocumentState.OPEN.SUCCESS;
        } else {
            result = DocumentState.OPEN.FAIL;
        }
        if (readerListener != null) {
            readerListener.onLoadFinish(result);
        }
    }

    public void goToPage(int page) {
        if (document == null || page < 0 || page >= document.getPageCount()) {
            return;
        }
        pageIndex = page;
        showPage();
        if (readerListener != null) {
            readerListener.onGoToPage(pageIndex, document.getPageCount());
        }
    }

    private void showPage() {
        pageView.setText((pageIndex + 1) + " / " + document.getPageCount());
    }

    /** The annotation tool in use: the stand-in has no annotation editing, so none. */
    public BaseAnnotTool getAnnotToolType() {
        return null;
    }

    public BasePlugPDFDisplay.PageDisplayMode getPageDisplayMode() {
        return BasePlugPDFDisplay.PageDisplayMode.HORIZONTAL;
    }

    /** Writes the open document to the file; returns whether it was written. */
    public boolean saveAsFile(String path) {
        if (document == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(document.getData());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public PDFDocument getDocument() {
        return document;
    }

    /** Closes the document. */
    public void clear() {
        document = null;
        pageIndex = 0;
        pageView.setText(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
