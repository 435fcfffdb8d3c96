/*
 * Draws a filled circle with a white bold number in it, used as a badge over an icon. setCount
 * stores the text and the visibility flag and invalidates the drawable, and draw reads both on the
 * next pass. A count of zero or below draws nothing at all. setAlpha and setColorFilter are empty,
 * so alpha or tint set from outside has no effect.
 */
package com.es.CEdev.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.es.CEdev.R;

public class BadgeDrawable extends Drawable
{

    private float textSize;
    private Paint circlePaint;
    private Paint textPaint;
    private Rect textBounds = new Rect();

    private String text = "";
    private boolean visible = false;

    public BadgeDrawable(Context context)
    {
        super();

        // The dimension resource is already converted to pixels, which is the unit setTextSize
        // expects.
        textSize = context.getResources().getDimension(R.dimen.badge_text_size);

        // circle stuff
        circlePaint = new Paint();
        circlePaint.setColor(AppUtils.getColorCompat(context, R.color.badge_background));
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);

        // text stuff
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCount(int count)
    {
        // The text is updated even when the badge is hidden, so a later positive count shows the
        // new value.
        this.text = Integer.toString(count);
        // Only draw a circle if we have something to show
        this.visible = count > 0;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas)
    {
        if (!visible) return;

        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;

        // Position the badge in the top-left quadrant of the icon.
        float radius = ((Math.min(width, height) / 2) / 1.3f);
        float centerX = (width/2) / 2;
        float centerY = (height/2) - radius;
        canvas.drawCircle(centerX, centerY, radius, circlePaint);

        // Center the text within the circle.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        float textHeight = textBounds.bottom - textBounds.top;
        // Moving the baseline down by half the text height roughly centers the glyphs vertically
        // in the circle. Horizontal centering comes from Paint.Align.CENTER.
        float textY = centerY + (textHeight / 2f);
        canvas.drawText(text, centerX, textY, textPaint);
    }

    @Override
    public void setAlpha(int alpha)
    {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter)
    {

    }

    @Override
    public int getOpacity()
    {
        return 0;
    }
}
