// A stand-in for the TextDrawable library (com.amulyakhare.textdrawable), which no registry here serves; only
// the members the app calls: builder().buildRound(text, colour) gives a circle in the colour with the text centred.
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class TextDrawable extends Drawable {
    private final String text;
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(String text, int color) {
        this.text = text;
        shapePaint.setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The text is always drawn fake-bold here, while the TextDrawable library draws it bold
        // only after the builder's bold() is called.
        textPaint.setFakeBoldText(true);
    }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        public TextDrawable buildRound(String text, int color) { return new TextDrawable(text, color); }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        float size = Math.min(r.width(), r.height());
        canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), size / 2, shapePaint);
        textPaint.setTextSize(size / 2);
        canvas.drawText(text, r.exactCenterX(), r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        shapePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shapePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
