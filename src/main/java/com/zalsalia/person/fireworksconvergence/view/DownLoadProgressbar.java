/*
 * Draws a horizontal progress bar with rounded ends: a grey full-width track and a red part whose
 * width is currentValue / maxValue of the view. Each setter stores its value and calls invalidate,
 * so onDraw reads the latest pair.
 */
package com.zalsalia.person.fireworksconvergence.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalsalia.person.fireworksconvergence.R;

/**
 * 下载进度条：灰色底条上用红色画出 currentValue / maxValue 的部分。
 */
public class DownLoadProgressbar extends View {

    /**
     * Defaults to 1, so progress can be given as a 0 to 1 fraction without calling setMaxValue.
     */
    private float maxValue = 1f;
    private float currentValue;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public DownLoadProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Colors are read from resources once, at construction.
        backgroundPaint.setColor(getResources().getColor(R.color.grey300));
        progressPaint.setColor(getResources().getColor(R.color.selected_color));
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setCurrentValue(float currentValue) {
        this.currentValue = currentValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A corner radius of half the height makes both ends fully round.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        // The track is drawn first so the progress part covers it.
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        // The same rect is reused with only its right edge moved; the fraction is capped at 1,
        // e.g. width 200, current 30, max 120 gives right 50.
        rect.right = getWidth() * Math.min(currentValue / maxValue, 1f);
        canvas.drawRoundRect(rect, radius, radius, progressPaint);
    }
}
