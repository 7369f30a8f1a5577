/*
 * A button that runs a 60-second countdown on its own message queue. onCreate saves the label,
 * disables the button and runs the first tick; each tick shows the remaining seconds and posts
 * itself one second later until the count reaches zero, and onDestroy removes the pending tick.
 */
package com.zalsalia.person.fireworksconvergence.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.zalsalia.person.fireworksconvergence.R;

/**
 * 发送验证码按钮：onCreate() 后倒计时60秒，期间不可点击并显示剩余秒数，结束后恢复原文字。
 */
public class TimeButton extends AppCompatButton {

    private static final int COUNT_DOWN_SECONDS = 60;
    private CharSequence originalText;//倒计时前的文字
    private int seconds;//剩余秒数

    /**
     * Re-posted on this view once a second; the same instance is what onDestroy removes.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The count shows first and then drops, so with 60 the text runs 60 down to 1 and the
            // next run, about 60 s after start, restores the label.
            if (seconds > 0) {
                setText(getContext().getString(R.string.count_down_seconds, seconds));
                seconds--;
                postDelayed(this, 1000);
            } else {
                setText(originalText);
                setEnabled(true);
            }
        }
    };

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 开始倒计时。按钮在倒计时中不可点击，所以不会重复开始。
     */
    public void onCreate() {
        // Saved before the countdown text replaces it, so the end of the count can put it back.
        originalText = getText();
        setEnabled(false);
        seconds = COUNT_DOWN_SECONDS;
        // The first tick runs at once, so the count appears immediately instead of after a second.
        tick.run();
    }

    /**
     * 停止倒计时
     */
    public void onDestroy() {
        // Only the pending tick is removed; if stopped mid-count the button stays disabled with
        // the countdown text.
        removeCallbacks(tick);
    }
}
