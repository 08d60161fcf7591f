/*
 * Draggable floating button that adds itself straight to its Activity's WindowManager when
 * constructed, as CandyFloatManager does. A touch counts either as a tap or as a drag. A tap opens
 * the user center and asks the listener to toggle the popup bar; a drag moves the window with the
 * finger and then snaps it to the nearer side edge. A 3 second timer, restarted on each release
 * and cancelled on each press, slides the button half off screen when idle. Every path shares the
 * position in layoutParams and pushes it to the window with updateViewLayout.
 */
package com.alvaza.platform.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alvaza.platform.sdk.inner.CandyResourceUtils;
import com.alvaza.platform.sdk.inner.CandyUtils;

import java.lang.reflect.Field;

/**
 * float view
 */
public class CandyFloatView extends LinearLayout {

    /**
     * X
     */

    public static int defaultX = 0;
    /**
     * Y
     */

    public static int defaultY = 0;
    /**
     * current screen size
     */
    private int currentScreenWidth, currentScreenHeight;
    /**
     * floatViewSize is the button's size in pixels, and moveSmallSize is the distance below which
     * a touch still counts as a tap.
     */
    private int floatViewSize, moveSmallSize;
    /**
     * WindowManager
     */
    private WindowManager windowManager;

    /**
     * LayoutParams
     */
    private WindowManager.LayoutParams layoutParams;

    /**
     * touch positions
     */
    private float xDownScreen, xInScreen;
    private float yDownScreen, yInScreen;

    public interface OnFloatViewEvent {
        void onFloatClick(View view);

        void onFloatBarDismiss(View view);
    }

    /**
     * is onClick
     */
    private boolean isClick = false;

    /**
     * handler
     */
    private Handler handler = new Handler();


    public void setOnFloatClickListener(OnFloatViewEvent onFloatClickListener) {
        this.clickListener = onFloatClickListener;
    }

    /**
     * callback
     */
    private OnFloatViewEvent clickListener;

    /**
     * constructor
     */
    public CandyFloatView(Context context) {
        this(context, null);
    }

    /**
     * constructor
     */
    public CandyFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be an Activity, since it is cast below. The view is in the window as soon
     * as construction ends, and the idle timer starts before any touch.
     */
    public CandyFloatView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        floatViewSize = CandyResourceUtils.getDimensionPixelSize(context, "candy_float_view_size");
        moveSmallSize = CandyResourceUtils.getDimensionPixelSize(context, "candy_float_move_small_size");
        CandyUtils.getInstance().candyLog("floatViewSize:" + floatViewSize);
        LayoutInflater.from(context).inflate(CandyResourceUtils.getLayoutId(context, "candy_float_view"), this);
        initWindowManager((Activity) context);
        windowManager.addView(this, layoutParams);
        windowManager.updateViewLayout(this, layoutParams);
        startTimeOutTask();
    }


    private void initWindowManager(Activity context) {
        windowManager = context.getWindowManager();
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        currentScreenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        currentScreenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        // defaultX only chooses a side: 0 places the button at the left edge, and any other value
        // places it at the right. defaultY is a percentage of screen height; for example, 2000 px
        // high, defaultY 25 and size 100 give y = 50 + 500 = 550.
        if (defaultX == 0) {
            layoutParams.x = 0;
        } else {
            layoutParams.x = currentScreenWidth - floatViewSize;
        }
        layoutParams.y = floatViewSize / 2 + (currentScreenHeight * defaultY / 100);
        // NO_LIMITS lets x go negative or past the edge, which the half-hidden state needs.
        // NOT_TOUCH_MODAL passes touches outside the button to the windows behind, and
        // NOT_FOCUSABLE keeps the window from taking focus.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.RGBA_8888;
        // This overrides the gravity set earlier; with LEFT|TOP, x and y are offsets from the
        // top-left corner.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * show position
     */
    private void floatShowPosition() {
        // current screen width and height
        currentScreenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        currentScreenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        CandyUtils.getInstance().candyLog("currentScreenWidth" + currentScreenWidth + "currentScreenHeight" + currentScreenHeight);
        // Snaps using the last touch x: left of the centre goes to x 0, otherwise the button sits
        // flush with the right edge. For example, on a 1080 px screen, a release at 700 sets x to
        // 1080 minus the view width. y is then clamped so the button stays on screen.
        if (xInScreen < currentScreenWidth / 2.0f) {
            xInScreen = 0;
            layoutParams.x = 0;
        } else {
            xInScreen = currentScreenWidth;
            layoutParams.x = currentScreenWidth - getWidth();
        }
        if (layoutParams.y < 0) {
            layoutParams.y = floatViewSize / 2;
        }
        if (layoutParams.y > currentScreenHeight - getHeight()) {
            layoutParams.y = currentScreenHeight - getHeight();
        }
        windowManager.updateViewLayout(this, layoutParams);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelTimeOutTask();
                CandyUtils.getInstance().candyLog("ACTION_DOWN" + "getRawX:" + event.getRawX() + "getrawY:" + event.getRawY());
                // Each press starts as a tap; the flag is cleared only if the finger moves past
                // moveSmallSize.
                isClick = true;
                xDownScreen = event.getRawX();
                yDownScreen = event.getRawY();
                xInScreen = event.getRawX();
                // Half the size is added here and subtracted again in updateWindow, so during a
                // drag the window's y follows rawY.
                yInScreen = event.getRawY() + floatViewSize / 2;
                break;
            case MotionEvent.ACTION_MOVE:
                CandyUtils.getInstance().candyLog("ACTION_MOVE" + "getrawX:" + event.getRawX() + "getrawY:" + event.getRawY());
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() + floatViewSize / 2;
                // Both axes must stay under moveSmallSize from the down point for the move to be
                // ignored. After one larger step, isClick stays false until the next press.
                if (Math.abs(xDownScreen - xInScreen) < moveSmallSize && Math.abs(yDownScreen - yInScreen) < moveSmallSize) {
                    CandyUtils.getInstance().candyLog("float onClick");
                } else {
                    // moved far enough to count as a drag
                    isClick = false;
                    updateWindow();
                    // Dragging closes any open bar.
                    floatBarDismiss();
                }
                break;
            case MotionEvent.ACTION_UP:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() + floatViewSize / 2;
                CandyUtils.getInstance().candyLog("ACTION_UP" + "getrawX:" + event.getRawX() + "getrawY:" + event.getRawY());
                // Restarted on every release, so the button tucks away 3 s after the last touch.
                startTimeOutTask();
                if (isClick) {
                    onClick();
                } else {
                    // snap to the nearest edge
                    floatShowPosition();
                }
                break;
            default:
                break;
        }
        super.onTouchEvent(event);
        // The view handles each event of the gesture, so the rest of it still reaches the view.
        return true;
    }

    /**
     * timeout
     */
    private void startTimeOutTask() {
        if (handler == null) {
            CandyUtils.getInstance().candyLogError("time out task handler is null");
            return;
        }
        // Cancelled first so that only one hide task is pending at a time.
        cancelTimeOutTask();
        long timeout_mills = 3000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CandyUtils.getInstance().candyLogError("handler runnable");
                floatHideToLeftOrRight();
            }
        }, timeout_mills);
    }

    private void floatHideToLeftOrRight() {
        // windowManager is null after dismiss, so a task that fires afterwards does nothing.
        if (windowManager != null && layoutParams != null) {
            CandyUtils.getInstance().candyLogError("floatViewWidth:" + getWidth());
            CandyUtils.getInstance().candyLogError("currentScreenWidth:" + currentScreenWidth);
            CandyUtils.getInstance().candyLogError("layoutParams.x:" + layoutParams.x);
            // Tucks the button half off its current side: x at or below 0 goes to minus half the
            // width, otherwise the button goes half past the right edge. For example, a width of
            // 100 on a 1080 px screen gives -50 or 1030.
            if (layoutParams.x <= 0) {
                layoutParams.x = -getWidth() / 2;
            } else {
                layoutParams.x = currentScreenWidth - getWidth() / 2;
            }
            CandyUtils.getInstance().candyLogError("layoutParams.x:" + layoutParams.x);
            floatBarDismiss();
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    private void cancelTimeOutTask() {
        if (handler != null) {
            // Clears every pending message on this view's own handler, which in this class only
            // carries the hide task.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private static int statusBarHeight;

    /**
     * status bar height
     *
     * @return height
     */
    private int getStatusBarHeight() {
        // Cached in a static once found. A failed lookup leaves 0, so it is retried on the next
        // call, and 0 is subtracted in the meantime.
        if (statusBarHeight == 0) {
            try {
                // Reads the platform's internal status_bar_height dimen id by reflection.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CandyUtils.getInstance().candyLog("statusBarHeight:" + statusBarHeight);
        return statusBarHeight;
    }

    /**
     * updateWindow
     */

    private void updateWindow() {
        // Centres the button horizontally under the finger, then subtracts the status bar height
        // from x in landscape and from y otherwise. For example, size 100, rawX 500, rawY 800 and
        // a 60 px bar in portrait give x 450 and y 740.
        layoutParams.x = (int) xInScreen - floatViewSize / 2;
        layoutParams.y = (int) yInScreen - floatViewSize / 2;
        if (CandyUtils.getInstance().isLandscapeOrientation(getContext())) {
            layoutParams.x -= getStatusBarHeight();
        } else {
            layoutParams.y -= getStatusBarHeight();
        }
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * True when the button is partly off screen, as it is after the idle timer has tucked it away.
     */
    private boolean isFloatFreeState() {
        return layoutParams.x < 0 || layoutParams.x > currentScreenWidth - getWidth();
    }

    /**
     * OnClick
     */
    public void onClick() {
        CandyUtils.getInstance().candyLog("float onClick");
        // Opens the user center on the SDK's stored context before telling the listener, which
        // toggles the popup bar.
        CandySdk.getInstance().openUserCenter(CandySdk.getInstance().getContext());
        if (clickListener != null) {
            clickListener.onFloatClick(this);
        }
        // A tap on a tucked button also brings it fully back to the nearer edge.
        if (isFloatFreeState()) {
            floatShowPosition();
        }
    }

    private void floatBarDismiss() {
        if (clickListener != null) {
            clickListener.onFloatBarDismiss(this);
        }
    }

    public void dismiss() {
        if (windowManager != null) {
            // Removed at once and windowManager cleared, so a repeated dismiss finds nothing to
            // remove.
            windowManager.removeViewImmediate(this);
            windowManager = null;
        }
        cancelTimeOutTask();
    }
}
