package com.zalrezo.pay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;
import java.util.Random;

/**
 * Draws the captcha characters the server sent, each in its own cell, slightly turned and shifted,
 * over a few noise lines. The jitter is seeded by the characters, so redraws look the same.
 */
public class CheckView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] chars = new String[0];
    private int textColor = Color.BLACK;
    private int lineColor = Color.GRAY;
    private float textSize = 30;

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param textSize the characters' size in tenths of a pixel, at most 4/5 of the view's height
     */
    public void settingCheckView(int textColor, int textSize, int lineColor) {
        this.textColor = textColor;
        // Given in tenths of a pixel: 300 gives 30 px.
        this.textSize = textSize / 10f;
        this.lineColor = lineColor;
        invalidate();
    }

    /**
     * Shows the given characters, one entry per character, and returns them.
     */
    public String[] getValidataAndSetImage(String[] chars) {
        this.chars = chars;
        invalidate();
        return chars;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // The same characters give the same seed, so lines and jitter repeat on every redraw.
        // Lines are drawn first, so changing their count also changes the text jitter.
        Random random = new Random(Arrays.hashCode(chars));
        paint.setColor(lineColor);
        paint.setStrokeWidth(2);
        for (int i = 0; i < 4; i++) {
            // The w + 1 and h + 1 bounds stay positive for a zero-size view and let lines reach
            // the far edge.
            canvas.drawLine(random.nextInt(w + 1), random.nextInt(h + 1), random.nextInt(w + 1), random.nextInt(h + 1), paint);
        }
        if (chars.length == 0) {
            return;
        }
        paint.setColor(textColor);
        // Capped at 4/5 of the height, e.g. a view 100 px high gets at most 80 px.
        paint.setTextSize(Math.min(textSize, h * 0.8f));
        paint.setTextAlign(Paint.Align.CENTER);
        // Equal cells: 120 px for 4 characters gives 30 px each, centred at 15, 45, 75 and 105.
        float cell = (float) w / chars.length;
        for (int i = 0; i < chars.length; i++) {
            // Putting the baseline a third of the text size below the middle roughly centres the
            // glyphs.
            float x = cell * (i + 0.5f), y = h / 2f + paint.getTextSize() / 3;
            canvas.save();
            // Each character turns -15 to +15 degrees about its own point and moves up to 3 px up
            // or down.
            canvas.rotate(random.nextInt(31) - 15, x, y);
            canvas.drawText(chars[i], x, y + random.nextInt(7) - 3, paint);
            canvas.restore();
        }
    }
}
