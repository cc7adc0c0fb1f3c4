/*
 * Lets the user choose which running apps the main list hides. Every running app is shown here,
 * ignored ones included, and a row is checked when its package has a key in the ignore
 * preferences. Each tap writes to those preferences at once, and the main list reads them on its
 * next reload. selectAll and clearAll change only the preferences; refreshList copies the stored
 * state back into the check marks.
 */
package com.selberen.advancedtaskkiller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.core.AppEntry;
import app.core.IgnoreListClearListener;
import app.core.IgnoreListSelectAllListener;

import java.util.ArrayList;

/**
 * The running apps, ignored ones included, each checked when it is ignored; the main list leaves
 * ignored apps out.
 */
public class IgnoreListActivity extends Activity {
    private ListView listView;
    private ArrayList<AppEntry> entries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ignore_list);
        listView = findViewById(R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // withIgnored is true, so apps that are already ignored appear and can be unchecked.
        entries = AdvancedTaskKiller.listApps(this, listView, true);
        refreshList(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String packageName = entries.get(position).packageName;
                // The tap has already toggled the check: checked adds the key, and unchecked
                // removes it so that contains() turns false.
                if (listView.isItemChecked(position)) {
                    AppEntry.ignoredEditor.putBoolean(packageName, true);
                } else {
                    AppEntry.ignoredEditor.remove(packageName);
                }
                AppEntry.ignoredEditor.commit();
            }
        });
        findViewById(R.id.btnSelectAll).setOnClickListener(new IgnoreListSelectAllListener(this));
        findViewById(R.id.btnClear).setOnClickListener(new IgnoreListClearListener(this));
    }

    public static void clearAll(IgnoreListActivity activity) {
        // Clears every ignored package, including ones that are not running and not listed here.
        AppEntry.ignoredEditor.clear();
        AppEntry.ignoredEditor.commit();
    }

    public static void selectAll(IgnoreListActivity activity) {
        // Only the apps listed now are marked; packages that are not running are left as they are.
        for (AppEntry entry : activity.entries) {
            AppEntry.ignoredEditor.putBoolean(entry.packageName, true);
        }
        AppEntry.ignoredEditor.commit();
    }

    public static void refreshList(IgnoreListActivity activity) {
        for (int i = 0; i < activity.entries.size(); i++) {
            activity.listView.setItemChecked(i, AppEntry.ignoredPrefs.contains(activity.entries.get(i).packageName));
        }
    }
}
