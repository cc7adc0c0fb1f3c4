/*
 * Handles the kill button: each click asks the activity to show its managed dialog with id 8, then
 * starts a new inner KillTask of that activity with an empty-string argument.
 */
package app.core;

import android.view.View;

import com.selberen.advancedtaskkiller.AdvancedTaskKiller;

//Kill Button Intercepted
public final class KillButtonListener implements View.OnClickListener  {
    private AdvancedTaskKiller killer;
    public KillButtonListener(AdvancedTaskKiller killer) { this.killer = killer; }
    public final void onClick(View v)
    {
        //Show dialog 8
        killer.showDialog(8);
        //Start the kill task
        killer.new KillTask().execute("");
    }
}
