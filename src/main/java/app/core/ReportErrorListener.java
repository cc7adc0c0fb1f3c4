package app.core;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.selberen.advancedtaskkiller.AdvancedTaskKiller;
import com.selberen.advancedtaskkiller.R;

//Listener for error-reporting dialog
public final class ReportErrorListener implements DialogInterface.OnClickListener {
	private AdvancedTaskKiller killer;
	private View view;
	public ReportErrorListener(AdvancedTaskKiller killer, View view) { this.killer = killer; this.view = view;}
	/**
	 * The message is stored before execute so it is already set when the task starts. The dialog
	 * is shown first, while the text is still read from the passed view.
	 */
	public final void onClick(DialogInterface dialog, int which)
	{
			//Show dialog 1
			killer.showDialog(1);
			//Get the user message from dialog
			EditText et = view.findViewById(R.id.editErrorMessage);
			String err = et.getText().toString();
			//Store it in the killer class
			AdvancedTaskKiller.setErrorMessage(killer, err);
			//Start the error report task
			killer.new ReportErrorTask().execute("");
	}
}
