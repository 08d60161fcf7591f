/*
 * Coordinates the floating button and its popup bar. It creates or re-shows one CandyFloatView per
 * show request, builds the bar on the first tap, toggles it on later taps, and hides it when the
 * button is dragged. It also acts on the bar's items. It is the listener for both views, so every
 * change to the bar goes through here.
 */
package com.alvaza.platform.sdk;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.alvaza.platform.sdk.inner.CandyUtils;

/**
 * float view manager
 */

public class CandyFloatManager implements CandyFloatBarView.OnItemClickListener, CandyFloatView.OnFloatViewEvent {

    private WindowManager mWindowManager;

    // window
    private CandyFloatBarView mFloatBarView;
    private CandyFloatView mFloatView;

    CandyFloatManager() {
    }

    //show float view
    synchronized void showFloatView(Activity activity) {
        // Constructing the view adds it to the activity's window. Later calls only make the
        // existing view visible, even if a different activity is passed.
        if (mFloatView == null) {
            mFloatView = new CandyFloatView(activity);
            mFloatView.setOnFloatClickListener(this);
        } else {
            mFloatView.setVisibility(View.VISIBLE);
        }

    }

    //remove float view
    void removeFloatView() {
        CandyUtils.getInstance().candyLog("removeFloatView");
        if (mFloatBarView != null && mFloatBarView.isShowing()) {
            mFloatBarView.dismiss();
        }
        if (mFloatView != null && mFloatView.isShown()) {
            mFloatView.dismiss();
        }
        // Cleared so the next showFloatView builds a new view. The bar object is kept and reused.
        mFloatView = null;
    }

    /**
     * Only affects views constructed afterwards; CandyFloatView.initWindowManager reads these
     * values.
     */
    void setFloatViewXY(int x, int y) {
        CandyFloatView.defaultX = x;
        CandyFloatView.defaultY = y;
    }

    /**
     * float bar show or dismiss
     */
    private void floatBarShowHideHandler(View floatView) {
        if (mFloatBarView != null) {
            if (mFloatBarView.isShowing()) {
                mFloatBarView.dismiss();
            } else {
                mFloatBarView.showFloatBar(floatView);
            }
        }
    }

    private void floatViewClickHandler(View floatView) {
        if (mFloatBarView == null) {
            // Created with the float view's context on the first tap, then reused.
            mFloatBarView = new CandyFloatBarView(floatView.getContext());
            mFloatBarView.setOnItemClickListener(this);
        }
        floatBarShowHideHandler(floatView);

    }

    /**
     * float view callback
     */
    @Override
    public void onFloatClick(View floatView) {
        floatViewClickHandler(floatView);
    }

    /**
     * float bar dismiss
     */
    @Override
    public void onFloatBarDismiss(View floatView) {
        if (mFloatBarView != null && mFloatBarView.isShowing()) {
            mFloatBarView.dismiss();
        }
    }

    @Override
    public void onItemClick(int which) {
        // The index matches the icon order in CandyFloatBarView: 0 (user) only logs, and 1 (close)
        // removes the float view. The bar is dismissed after either.
        switch (which) {
            case 0:
                CandyUtils.getInstance().candyLog("bar user is clicked");
                break;
            case 1:
                removeFloatView();
                break;
            default:
                break;
        }
        if (mFloatBarView != null) {
            mFloatBarView.dismiss();
        }
    }

}
