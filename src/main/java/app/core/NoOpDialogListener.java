/*
 * Dialog click handler with an empty onClick, for buttons that need a listener but should run no
 * app code when pressed.
 */
package app.core;

import android.content.DialogInterface;

import com.selberen.advancedtaskkiller.AdvancedTaskKiller;

//NoOperation DialogListener
public final class NoOpDialogListener implements DialogInterface.OnClickListener
{
	private AdvancedTaskKiller killer;
	public NoOpDialogListener(AdvancedTaskKiller killer) { this.killer = killer; }
	public final void onClick(DialogInterface dialog, int which) {}
}
