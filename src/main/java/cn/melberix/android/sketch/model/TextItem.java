package cn.melberix.android.sketch.model;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * A text on the sketch: the text broken into lines no wider than most of the sketch, its paint
 * and an optional rounded background. The rect is the text block, centred where it was placed.
 */
public class TextItem extends DrawItem {
    private String text;
    private final int sketchWidth;
    private final int sketchHeight;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> lines = new ArrayList<>();
    private boolean showBackground;

    public TextItem(String text, int sketchWidth, int sketchHeight, int textSizePx) {
        this.text = text == null ? "" : text;
        this.sketchWidth = sketchWidth;
        this.sketchHeight = sketchHeight;
        paint.setTextSize(textSizePx);
        paint.setColor(Color.BLACK);
        backgroundPaint.setStyle(Paint.Style.FILL);
        initLayout();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        refreshLayout();
    }

    public int getColor() {
        return paint.getColor();
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public Paint getTextPaint() {
        return paint;
    }

    /** The background takes the text colour; the text is drawn over it in white. */
    public Paint getBackgroundPaint() {
        backgroundPaint.setColor(showBackground ? paint.getColor() : Color.TRANSPARENT);
        return backgroundPaint;
    }

    public boolean isShowBackground() {
        return showBackground;
    }

    public void setShowBackground(boolean showBackground) {
        this.showBackground = showBackground;
    }

    public List<String> getLines() {
        return lines;
    }

    /** Lays the text out at the centre of the sketch. */
    public void initLayout() {
        breakLines();
        float width = blockWidth();
        float height = blockHeight();
        rect.set((sketchWidth - width) / 2f, (sketchHeight - height) / 2f,
                (sketchWidth + width) / 2f, (sketchHeight + height) / 2f);
    }

    /** Lays the text out again at its current size, keeping the centre of its rect. */
    public void refreshLayout() {
        float cx = rect.centerX();
        float cy = rect.centerY();
        breakLines();
        float width = blockWidth();
        float height = blockHeight();
        rect.set(cx - width / 2f, cy - height / 2f, cx + width / 2f, cy + height / 2f);
    }

    public void updateLayout() {
        refreshLayout();
    }

    /** Grows or shrinks the text by factor. */
    public void applyTextScale(float factor) {
        paint.setTextSize(paint.getTextSize() * factor);
        scale *= factor;
    }

    private void breakLines() {
        lines.clear();
        float maxWidth = Math.max(1f, sketchWidth * 0.8f);
        for (String paragraph : text.split("\n", -1)) {
            int start = 0;
            if (paragraph.isEmpty()) {
                lines.add("");
                continue;
            }
            while (start < paragraph.length()) {
                int count = paint.breakText(paragraph, start, paragraph.length(), true, maxWidth, null);
                if (count <= 0) {
                    count = 1;
                }
                lines.add(paragraph.substring(start, start + count));
                start += count;
            }
        }
    }

    private float blockWidth() {
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        return width;
    }

    private float blockHeight() {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        return (Math.abs(fm.top) + Math.abs(fm.bottom)) * (float) Math.max(1, lines.size());
    }

    /** A copy with the same text, paint, background, size and turn, at the same place. */
    public TextItem copy() {
        TextItem copy = new TextItem(text, sketchWidth, sketchHeight, (int) paint.getTextSize());
        copyPlacementTo(copy);
        copy.showBackground = showBackground;
        copy.breakLines();
        return copy;
    }
}
