/*
 * Click handler that clears the ignore list of the given activity and then refreshes its displayed
 * list, so the view shows the emptied state.
 */
package app.core;

import android.view.View;

import com.selberen.advancedtaskkiller.IgnoreListActivity;

public final class IgnoreListClearListener implements View.OnClickListener {
    private IgnoreListActivity activity;

    public IgnoreListClearListener(IgnoreListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        IgnoreListActivity.clearAll(this.activity);
        IgnoreListActivity.refreshList(this.activity);
    }
}
