package com.miretor.btl.page.impl.dialog;

import android.app.Dialog;

/**
 * Told when a page dialog goes away, however it was dismissed.
 */
public interface DialogDismissListener {

    void onDismiss(Dialog dialog);
}
