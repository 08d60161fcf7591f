/*
 * Popup bar that appears beside the floating button with a row of two icons: a user icon at index
 * 0 and a close icon at index 1. Each icon carries its index as its tag, and a tap forwards that
 * index to the registered listener. showFloatBar places the bar on the side of the screen where
 * the button sits.
 */
package com.alvaza.platform.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alvaza.platform.sdk.inner.CandyResourceUtils;
import com.alvaza.platform.sdk.inner.CandyUtils;

/**
 * float bar popup
 */
public class CandyFloatBarView extends PopupWindow implements View.OnClickListener {
    /**
     * Sum of the icon widths, which is twice height. The popup itself is sized by WRAP_CONTENT.
     */
    public int width;
    private int height;
    private int count;
    private OnItemClickListener onItemClickListener;

    interface OnItemClickListener {
        void onItemClick(int which);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        // The tag is the icon's index set in the constructor, so the cast to Integer holds for
        // every icon.
        int which = (Integer) v.getTag();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(which);
        }
    }

    CandyFloatBarView(Context context) {
        // height
        height = (int) (CandyResourceUtils.getDimensionPixelSize(context, "candy_float_view_size") * 0.9f);
        CandyUtils.getInstance().candyLog("float height：" + height);
        // init linearlayout
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        //drawable
        int closeId = CandyResourceUtils.getDrawableId(context, "candy_close_icon");
        int userId = CandyResourceUtils.getDrawableId(context, "candy_user_icon");
        // This order fixes the index each icon reports: 0 for user and 1 for close, which
        // CandyFloatManager.onItemClick relies on.
        int[] resourceIds = {userId, closeId};
        count = resourceIds.length;
        // icon
        for (int i = 0; i < resourceIds.length; i++) {
            ImageView imageView = new ImageView(context);
            int resourceId = resourceIds[i];
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(height, height);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setBackgroundResource(resourceId);
            imageView.setTag(i);
            linearLayout.addView(imageView);
            width += height;
            imageView.setOnClickListener(this);
        }
        setContentView(linearLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight((int) (height / 0.9f));
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(false);
    }

    public void showFloatBar(View floatView) {
        if (floatView == null) {
            CandyUtils.getInstance().candyLogError("floatView is null");
            return;
        }
        // The cast requires floatView to have been added through a WindowManager, as
        // CandyFloatView does.
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) floatView.getLayoutParams();
        DisplayMetrics metrics = floatView.getResources().getDisplayMetrics();
        int displayWidth = metrics.widthPixels;
        CandyUtils.getInstance().candyLog("x:" + layoutParams.x + "y:" + layoutParams.y + "width:");
        // The bar is shown only when the button's context is an Activity, because the popup
        // anchors to that activity's decor view; otherwise nothing appears.
        if (floatView.getContext() instanceof Activity) {
            // A button on the right half anchors the bar from the right edge, otherwise from the
            // left, offset by the button width so the bar sits beside it. For example, on a 1080
            // px screen, x=1000 takes the right branch.
            if (layoutParams.x > displayWidth / 2) {
                this.showAtLocation(((Activity) floatView.getContext()).getWindow().getDecorView(), Gravity.RIGHT | Gravity.TOP, floatView.getWidth(), layoutParams.y + height / 2);
            } else {
                this.showAtLocation(((Activity) floatView.getContext()).getWindow().getDecorView(), Gravity.NO_GRAVITY, floatView.getWidth(), layoutParams.y + height / 2);
            }
        }
    }

    public int getCount() {
        return this.count;
    }
}
