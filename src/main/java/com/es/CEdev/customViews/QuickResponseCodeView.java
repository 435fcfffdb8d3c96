package com.es.CEdev.customViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Image view that draws a QR code of a text (an order number for a pickup), size pixels square.
 */
public class QuickResponseCodeView extends AppCompatImageView {

    public static final int DEFAULT_SIZE = 512;
    public static final int DEFAULT_MODE = DEFAULT_SIZE;

    public QuickResponseCodeView(Context context) {
        super(context);
    }

    public QuickResponseCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickResponseCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Black code on white.
     */
    public void showCode(String content, Context context, int size) {
        generateQrCode(content, context, size, Color.WHITE, Color.BLACK);
    }

    public void generateCode(String content, Context context, int size) {
        generateQrCode(content, context, size, Color.WHITE, Color.BLACK);
    }

    /**
     * Draws the code with backgroundColor for the light cells and codeColor for the dark ones.
     * An empty text or one that cannot be encoded leaves the view empty.
     */
    public void generateQrCode(String content, Context context, int size, int backgroundColor, int codeColor) {
        if (content == null || content.isEmpty()) {
            setImageDrawable(null);
            return;
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? codeColor : backgroundColor;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            setImageBitmap(bitmap);
        } catch (WriterException e) {
            setImageDrawable(null);
        }
    }
}
