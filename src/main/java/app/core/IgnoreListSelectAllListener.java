/*
 * Click handler that marks every entry of the given ignore-list activity as selected, then
 * refreshes the list so the change becomes visible.
 */
package app.core;

import android.view.View;

import com.selberen.advancedtaskkiller.IgnoreListActivity;

public final class IgnoreListSelectAllListener implements View.OnClickListener {
    private IgnoreListActivity activity;

    public IgnoreListSelectAllListener(IgnoreListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        IgnoreListActivity.selectAll(this.activity);
        IgnoreListActivity.refreshList(this.activity);
    }
}
