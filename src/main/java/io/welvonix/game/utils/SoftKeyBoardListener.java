/*
 * Detects the soft keyboard opening or closing by checking the height of the window's visible
 * frame on each global layout of the decor view. The first layout only records a baseline. After
 * that, a shrink of more than 200 pixels counts as shown and a growth of more than 200 as hidden,
 * and the listener receives the difference. Smaller changes are ignored and leave the baseline as
 * it was.
 */
package io.welvonix.game.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyBoardListener {

    public interface OnSoftKeyBoardChangeListener {
        void onKeyBoardShow(int height);
        void onKeyBoardHide(int height);
    }
    private View rootView;//activity的根视图
    int lastVisibleHeight = 0;//纪录根视图的显示高度
    private OnSoftKeyBoardChangeListener listener;

    public SoftKeyBoardListener(Activity activity) {
        //获取activity的根视图
        rootView = activity.getWindow().getDecorView();

        //监听视图树中全局布局发生改变
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                //获取当前根视图在屏幕上显示的大小
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);

                int visibleHeight = r.height();
                System.out.println("" + visibleHeight);
                if (lastVisibleHeight == 0) {
                    lastVisibleHeight = visibleHeight;
                    return;
                }
                //根视图显示高度没有变化，可以看作软键盘显示／隐藏状态没有改变
                if (lastVisibleHeight == visibleHeight) {
                    return;
                }
                //根视图显示高度变小超过200，可以看作软键盘显示了
                if (lastVisibleHeight - visibleHeight > 200) {
                    if (listener != null) listener.onKeyBoardShow(lastVisibleHeight - visibleHeight);
                    lastVisibleHeight = visibleHeight;
                    return;
                }
                //根视图显示高度变大超过200，可以看作软键盘隐藏了
                if ( visibleHeight - lastVisibleHeight > 200) {
                    if (listener != null) listener.onKeyBoardHide(visibleHeight - lastVisibleHeight);
                    lastVisibleHeight = visibleHeight;
                }
            }
        });
    }

    /**
     * Private, so a listener can only be set through attach.
     */
    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener)
    {
        this.listener = listener;
    }



    /**
     * Each call adds one more global layout observer to the decor view, so attaching twice reports
     * every change twice.
     */
    public static void attach(Activity activity, OnSoftKeyBoardChangeListener listener) {
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
        softKeyBoardListener.setOnSoftKeyBoardChangeListener(listener);
    }

}
