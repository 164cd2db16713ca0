package com.valvilor.src.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A small analog clock face showing a fixed time, e.g. an event's start in the agenda. The face,
 * the quarter ticks and both hands are drawn in one colour set with setDrawColor. The face is
 * a circle centred in the view; wrap_content sizes it to 40dp.
 */
public class AgendaAnalogClock extends View {

    private static final int DEFAULT_SIZE_DP = 40;
    private static final int DEFAULT_COLOR = Color.GRAY;

    private final Paint facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int drawColor = DEFAULT_COLOR;
    private int hour;
    private int minute;
    private int second;

    public AgendaAnalogClock(Context context) {
        this(context, null);
    }

    public AgendaAnalogClock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AgendaAnalogClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        facePaint.setStyle(Paint.Style.STROKE);
        handPaint.setStyle(Paint.Style.STROKE);
        handPaint.setStrokeCap(Paint.Cap.ROUND);
        centerPaint.setStyle(Paint.Style.FILL);
        applyColor();
    }

    /**
     * Colour of the face outline, ticks and hands.
     */
    public void setDrawColor(int color) {
        if (drawColor != color) {
            drawColor = color;
            applyColor();
            invalidate();
        }
    }

    public int getDrawColor() {
        return drawColor;
    }

    /**
     * Sets the time shown. The hour may be given on a 12- or 24-hour scale (15 and 3 look the
     * same); minutes and seconds move the hour and minute hands between their marks.
     */
    public void setTime(int hour, int minute, int second) {
        this.hour = ((hour % 12) + 12) % 12;
        this.minute = ((minute % 60) + 60) % 60;
        this.second = ((second % 60) + 60) % 60;
        setContentDescription(String.format("%d:%02d", this.hour == 0 ? 12 : this.hour, this.minute));
        invalidate();
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }

    private void applyColor() {
        facePaint.setColor(drawColor);
        handPaint.setColor(drawColor);
        centerPaint.setColor(drawColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_SIZE_DP, getResources().getDisplayMetrics()));
        int width = resolveSize(defaultSize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(defaultSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(contentWidth, contentHeight);
        if (size <= 0) {
            return;
        }

        float cx = getPaddingLeft() + contentWidth / 2f;
        float cy = getPaddingTop() + contentHeight / 2f;
        float stroke = Math.max(1f, size / 16f);
        float radius = size / 2f - stroke / 2f;

        facePaint.setStrokeWidth(stroke);
        canvas.drawCircle(cx, cy, radius, facePaint);

        // Ticks at 12, 3, 6 and 9.
        handPaint.setStrokeWidth(stroke * 0.75f);
        for (int i = 0; i < 4; i++) {
            double angle = Math.toRadians(i * 90);
            float outer = radius - stroke;
            float inner = radius - stroke * 2.5f;
            canvas.drawLine(cx + (float) (Math.sin(angle) * inner), cy - (float) (Math.cos(angle) * inner),
                    cx + (float) (Math.sin(angle) * outer), cy - (float) (Math.cos(angle) * outer), handPaint);
        }

        float minutes = minute + second / 60f;
        float hours = hour + minutes / 60f;

        // Hour hand: 30 degrees per hour.
        handPaint.setStrokeWidth(stroke * 1.2f);
        drawHand(canvas, cx, cy, hours * 30f, radius * 0.5f);

        // Minute hand: 6 degrees per minute.
        handPaint.setStrokeWidth(stroke);
        drawHand(canvas, cx, cy, minutes * 6f, radius * 0.75f);

        canvas.drawCircle(cx, cy, stroke, centerPaint);
    }

    /**
     * Draws a hand from the centre at the given angle, in degrees clockwise from 12.
     */
    private void drawHand(Canvas canvas, float cx, float cy, float degrees, float length) {
        double angle = Math.toRadians(degrees);
        float x = cx + (float) (Math.sin(angle) * length);
        float y = cy - (float) (Math.cos(angle) * length);
        canvas.drawLine(cx, cy, x, y, handPaint);
    }
}
