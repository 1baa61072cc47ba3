/*
 * Shows a message with an ok button and a cancel button. Ok calls the listener with this dialog,
 * and either button dismisses it.
 */
package com.yc.basis.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.yc.basis.R;

/**
 * A message with a button that calls the listener, and cancel.
 */
public class CommonDialog extends BaseDialog implements View.OnClickListener {
    private TextView desc;
    private TextView ok;
    private BaseDialogListener listener;

    public CommonDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        // The views are found here, during construction, so setDesc and setOk work before the
        // dialog is shown.
        setContentView(R.layout.dialog_common);
        desc = findViewById(R.id.tv_dialog_desc);
        ok = findViewById(R.id.tv_dialog_ok);
        ok.setOnClickListener(this);
        findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
    }

    public void setDesc(String text) {
        desc.setText(text);
    }

    public void setOk(String text) {
        ok.setText(text);
    }

    public void setBaseDialogListener(BaseDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Cancel skips the listener; the listener gets the dialog itself as o.
        if (v == ok && listener != null) {
            listener.ok(this);
        }
        myDismiss();
    }
}
