/*
 * Click handler for the kill button. With accessibility access enabled, it arms the kill service,
 * hands it the selected targets and the current entry's position, and starts killing. Otherwise it
 * opens the system accessibility settings.
 */
package app.core;

import android.content.Intent;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.View;

import com.selberen.advancedtaskkiller.AdvancedTaskKiller;

public final class KillButtonListener2 implements View.OnClickListener {
    private AdvancedTaskKiller killer;

    public KillButtonListener2(AdvancedTaskKiller killer) {
        this.killer = killer;
    }

    @Override
    public final void onClick(View v) {
        if (AdvancedTaskKiller.isAccessibilityEnabled(this.killer, this.killer)) {
            try {
                AdvancedTaskKiller.getKillService(this.killer).setActive(true);
                // Pending targets are set before startKilling runs, so killing works on the
                // selection made at click time.
                AdvancedTaskKiller.setPendingTargets(this.killer, AdvancedTaskKiller.getSelectedTargets(this.killer));
                // Without a current entry the service stays active with its targets set, but no
                // position or callback is given and killing does not start.
                if (AdvancedTaskKiller.getCurrentEntry(this.killer) != null) {
                    AdvancedTaskKiller.getKillService(this.killer).setPosition(AdvancedTaskKiller.getCurrentEntry(this.killer).position);
                    AdvancedTaskKiller.getKillService(this.killer).setCallback(this.killer);
                    AdvancedTaskKiller.startKilling(this.killer);
                    return;
                }
                return;
            } catch (RemoteException e) {
                e.printStackTrace();
                return;
            }
        }
        // Accessibility access is missing, so let the user enable it first
        this.killer.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }
}
