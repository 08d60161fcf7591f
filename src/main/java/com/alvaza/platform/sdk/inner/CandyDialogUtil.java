/*
 * Keeps one process-wide loading dialog. getInstance returns a single shared object, showLoading
 * swaps in a fresh transparent dialog, and hideLoading dismisses whichever one is showing.
 */
package com.alvaza.platform.sdk.inner;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

public class CandyDialogUtil {

    private Dialog mLoadingDialog;

    private CandyDialogUtil() {

    }

    /**
     * Must run on a thread that can create and show UI. Each call closes the dialog shown before,
     * builds a new Dialog and replaces the stored reference.
     */
    public void showLoading(Context context) {
        hideLoading();

        mLoadingDialog = new Dialog(context);

        int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null,
                null);
        View divider = mLoadingDialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }

        int layoutId = CandyResourceUtils.getLayoutId(context, "candy_loading_layout");
        mLoadingDialog.setContentView(layoutId);
        // Tapping outside cannot dismiss it, so it stays until hideLoading runs or the user
        // presses back.
        mLoadingDialog.setCanceledOnTouchOutside(false);

        Window window = mLoadingDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A dim amount of 0 leaves the screen behind the dialog undarkened.
            window.setDimAmount(0);
        }

        mLoadingDialog.show();
    }

    public void hideLoading() {
        // The field is not cleared after dismissing. Later calls still see the old dialog but skip
        // it, because isShowing is then false.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public static CandyDialogUtil getInstance() {
        return CandyDialogUtil.Create.INSTANCE;
    }

    /**
     * INSTANCE is built when Create is first loaded, which the JVM does once, on the first
     * getInstance call.
     */
    public static class Create {
        static final CandyDialogUtil INSTANCE = new CandyDialogUtil();
    }
}
