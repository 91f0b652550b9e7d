package com.application.xeropan.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Holds at most one text input dialog at a time. OK hands the typed text to the callback and
 * leaves closing to it (closeDialogs), so a wrong input can keep the dialog open.
 */
public class InputPopupHelper {

    public interface PopupCallback {
        void ok(String text);

        void cancel();
    }

    private AlertDialog alertDialog;
    private EditText input;
    private int defaultTextColor;

    public Dialog showWordInfoDialog(Context context, String title, PopupCallback callback) {
        return showWordInfoDialog(context, title, null, callback);
    }

    public Dialog showWordInfoDialog(Context context, String title, String text, final PopupCallback callback) {
        closeDialogs();

        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setSingleLine(true);
        if (text != null) {
            input.setText(text);
            input.setSelection(text.length());
        }
        defaultTextColor = input.getCurrentTextColor();
        // A wrong input is shown in red until the text is edited again.
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                input.setTextColor(defaultTextColor);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(input)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null);
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        alertDialog = builder.create();
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.cancel();
            }
        });
        alertDialog.show();

        // The buttons are wired after show(), so a tap does not close the dialog by itself.
        final EditText currentInput = input;
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.ok(currentInput.getText().toString());
            }
        });
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.cancel();
            }
        });
        return alertDialog;
    }

    /**
     * Marks the current input as wrong and keeps the dialog open.
     */
    public void wrongInput() {
        if (input != null) {
            input.setTextColor(Color.RED);
        }
    }

    public void closeDialogs() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = null;
        input = null;
    }
}
