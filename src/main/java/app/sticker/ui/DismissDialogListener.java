/*
 * Stateless button handler that only closes the dialog it is given and does nothing for a null
 * dialog, so the one shared INSTANCE can serve every dialog.
 */
package app.sticker.ui;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    public static final DismissDialogListener INSTANCE = new DismissDialogListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
