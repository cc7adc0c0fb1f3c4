/*
 * Dialog click handler whose onClick body is empty, so pressing the button runs no app code beyond
 * what the dialog itself does.
 */
package app.core;

import android.content.DialogInterface;

import com.selberen.advancedtaskkiller.AdvancedTaskKiller;

//Dismiss Listener
public final class DismissDialogListener implements DialogInterface.OnClickListener {
	private AdvancedTaskKiller killer;
	public DismissDialogListener(AdvancedTaskKiller killer) { this.killer = killer; }
	public final void onClick(DialogInterface dialog, int which) {}
}
