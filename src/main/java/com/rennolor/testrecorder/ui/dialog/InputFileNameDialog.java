/*
 * Builds a dialog from dialog_input_file_name, calls ButterKnife.bind, and wires the cancel and
 * confirm texts.
 */
package com.rennolor.testrecorder.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rennolor.testrecorder.R;

import butterknife.ButterKnife;

/**
 * Asks for a file name (e.g. for a recording). Confirm hands the trimmed name to the listener and
 * closes; an empty name is refused with a toast. Cancel just closes.
 */
public class InputFileNameDialog extends Dialog {

    public interface OnFileNameListener {
        void onFileName(String fileName);
    }

    TextView tv_cancel_dialog;
    TextView tv_confirm_dialog;
    EditText edit_file_name;
    private final OnFileNameListener listener;

    public InputFileNameDialog(Context context, OnFileNameListener listener) {
        // The ActionSheetDialogStyle theme is applied through the superclass constructor, before
        // any view exists.
        super(context, R.style.ActionSheetDialogStyle);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_file_name);
        ButterKnife.bind(this);
        tv_cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_confirm_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim makes an entry of only spaces count as empty and strips the name passed on,
                // so " a.mp3 " becomes "a.mp3".
                String name = edit_file_name.getText().toString().trim();
                if (name.isEmpty()) {
                    Toast.makeText(getContext(), "请输入文件名", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog closes before the listener runs, so a listener that opens another
                // dialog does not find this one still on screen.
                dismiss();
                // A null listener is allowed, and confirm then only closes the dialog.
                if (listener != null) {
                    listener.onFileName(name);
                }
            }
        });
    }
}
