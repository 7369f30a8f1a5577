/*
 * Reports soft keyboard show and hide events by watching the window's visible display height. The
 * check runs on every global layout pass of the activity's decor view. A drop of more than
 * MIN_KEYBOARD_HEIGHT counts as a show and a rise of more than it counts as a hide, and each event
 * passes the change in pixels.
 */
package com.zalsalia.person.fireworksconvergence.callback;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘显示/隐藏监听：根据窗口可见区域高度的变化判断。
 */
public class SoftKeyBoardListener {

    /**
     * 可见高度变化超过该值（像素）才算软键盘弹出或收起
     */
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    /**
     * Each call adds another listener to the decor view's tree observer and never removes it, so
     * calling this twice sets up two independent trackers that both fire.
     */
    public static void setListener(Activity activity, final OnSoftKeyBoardChangeListener listener) {
        final View rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int visibleHeight;//上次记录的可见高度，0表示还未记录

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                int height = rect.height();
                // The first layout only records a baseline. Changes of 200 px or less leave the
                // baseline alone, so small steps build up against it until the total passes 200.
                // Example: 1800 then 1000 gives keyBoardShow(800) with a new baseline of 1000, and
                // 1000 back to 1800 gives keyBoardHide(800).
                if (visibleHeight == 0) {
                    visibleHeight = height;
                } else if (visibleHeight - height > MIN_KEYBOARD_HEIGHT) {
                    listener.keyBoardShow(visibleHeight - height);
                    visibleHeight = height;
                } else if (height - visibleHeight > MIN_KEYBOARD_HEIGHT) {
                    listener.keyBoardHide(height - visibleHeight);
                    visibleHeight = height;
                }
            }
        });
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
