/*
 * Routes a choice from a five-item dialog about one app entry to the matching static action on the
 * killer activity: kill it, ignore it, switch to it, or show details.
 */
package app.core;

import android.content.DialogInterface;

import com.selberen.advancedtaskkiller.AdvancedTaskKiller;

public final class KillerDialogListener implements DialogInterface.OnClickListener {
    private AdvancedTaskKiller killer;
    private AppEntry target;

    public KillerDialogListener(AdvancedTaskKiller killer, AppEntry target) {
        this.killer = killer;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the index of the tapped dialog item; values outside 0 to 4 do nothing.
        switch (which) {
            case 0:
                AdvancedTaskKiller.killTarget(this.killer, this.target);
                break;
            case 1:
                AdvancedTaskKiller.ignoreTarget(this.target);
                break;
            case 2:
                AdvancedTaskKiller.switchToTarget(this.killer, this.target);
                break;
            case 3:
                AdvancedTaskKiller.showTargetDetails(this.killer, this.target);
                break;
            case 4:
                // Unlike case 3, this shows details for the activity's currently selected target,
                // not for the entry this dialog was built for.
                AdvancedTaskKiller.showTargetDetails(this.killer, AdvancedTaskKiller.getSelectedTarget(this.killer));
                break;
        }
    }
}
