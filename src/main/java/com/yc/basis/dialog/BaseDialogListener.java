package com.yc.basis.dialog;

public interface BaseDialogListener {
    /**
     * The dialog's button was pressed; o is never null.
     */
    void ok(Object o);
}
