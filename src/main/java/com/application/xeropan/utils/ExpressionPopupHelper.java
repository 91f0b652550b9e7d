/*
 * Singleton that shows one word-info popup at a time. Each call stops the current audio and tears
 * down any open popup. It then builds a dialog around an ExpressionDetailsView, pins it near the
 * top at 65% of the screen width, and plays the expression. alertDialog and dialogView hold the
 * popup on screen, and closeDialogs is where they are cancelled and cleared.
 */
package com.application.xeropan.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.application.xeropan.R;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.views.ExpressionDetailsView;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class ExpressionPopupHelper {

    private AlertDialog alertDialog;
    private View dialogView;

    public Dialog showWordInfoDialog(Context context, ExpressionDTO expressionDTO) {
        return showWordInfoDialog(context, expressionDTO, null);
    }

    public Dialog showWordInfoDialog(final Context context, ExpressionDTO expressionDTO, final DialogInterface.OnCancelListener onCancelListener) {

        XAudioManager_.getInstance_(context).stopCurrent();

        closeDialogs();

        // On a screen 1080 px wide, the dialog is 702 px wide and wmlp.y places it 1080 - 702 =
        // 378 px below the top.
        final int mWidthPixels = context.getResources().getDisplayMetrics().widthPixels;
        final int dialogWidth = (int) (mWidthPixels * .65);

        alertDialog = new AlertDialog.Builder(context, R.style.NotificationDialog).create();
        dialogView = ExpressionDetailsView.buildForPopup(context, expressionDTO);

        alertDialog.getWindow().setWindowAnimations(R.style.infoBarAnim);

        // gravity==Gravity.TOP设置在顶部
        WindowManager.LayoutParams wmlp = alertDialog.getWindow().getAttributes();
        // The top offset is taken from the screen width, not the height, so it is the same in both
        // orientations for a given width.
        wmlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        wmlp.y = context.getResources().getDisplayMetrics().widthPixels - dialogWidth;
        alertDialog.getWindow().setAttributes(wmlp);

        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        alertDialog.setContentView(dialogView);


        // The caller's listener runs for any cancelled dialog; the local cleanup runs only when
        // the dialog is still the one this helper holds.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // For the current dialog, audio stops and state is cleared before the caller's listener runs.
                if (dialog == alertDialog) {
                    XAudioManager_.getInstance_(context).stopCurrent();
                    closeDialogs();
                }
                if(onCancelListener != null){
                    onCancelListener.onCancel(dialog);
                }
            }
        });

        alertDialog.show();
        // The width is set after showing, and the height is kept from the window's layout params.
        alertDialog.getWindow().setLayout(dialogWidth, wmlp.height);



        ((ExpressionDetailsView) dialogView).playExpression();

        return alertDialog;

    }


    /**
     * The dialog reference is cleared only when the dialog was showing; the view has its audio
     * stopped and is cleared whenever one is held.
     */
    public void closeDialogs() {

        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.cancel();
            alertDialog = null;
        }

        if (dialogView != null) {
            ((ExpressionDetailsView) dialogView).stopAudio();
            ((ExpressionDetailsView) dialogView).clear();
            dialogView = null;
        }
    }
}
