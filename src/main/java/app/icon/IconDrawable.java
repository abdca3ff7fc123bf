/*
 * Draws a text centred on a square of one background colour. A Builder holds the size, text colour
 * and typeface, and build copies them into a new drawable with the text and colour, so later
 * changes to the Builder do not reach an existing drawable.
 */
package app.icon;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * A square drawable showing a text (a glyph of an icon font, or a title) centred on a background
 * colour.
 */
public final class IconDrawable extends Drawable {
    private final String text;
    private final int size;
    private final int backgroundColor;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    IconDrawable(Builder builder, String text, int backgroundColor) {
        this.text = text;
        this.size = builder.size;
        this.backgroundColor = backgroundColor;
        textPaint.setColor(builder.color);
        textPaint.setTextAlign(Paint.Align.CENTER);
        if (builder.typeface != null) {
            textPaint.setTypeface(builder.typeface);
        }
        backgroundPaint.setColor(backgroundColor);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // A fully transparent background colour skips the fill, so only the text is drawn.
        if (Color.alpha(backgroundColor) != 0) {
            canvas.drawRect(bounds, backgroundPaint);
        }
        // The text fills the height of the bounds and is centred both ways.
        textPaint.setTextSize(bounds.height());
        // The baseline is set so the glyph box is centred. With ascent -80 and descent 20, (20 +
        // -80) / 2 = -30, so the baseline sits 30 px below the centre.
        float y = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, bounds.exactCenterX(), y, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        // Replaces the alpha of both paints, so the background colour's own alpha is lost after
        // any call.
        textPaint.setAlpha(alpha);
        backgroundPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the text is filtered; the background fill keeps its colour.
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT is reported even for an opaque background.
        return PixelFormat.TRANSLUCENT;
    }

    public static final class Builder {
        /** Width and height in pixels; -1 means no intrinsic size. */
        public int size = -1;
        public int color = Color.WHITE;
        public Typeface typeface;

        public Drawable build(String text, int backgroundColor) {
            return new IconDrawable(this, text, backgroundColor);
        }
    }
}
