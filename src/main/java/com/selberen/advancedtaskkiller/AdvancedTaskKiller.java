/*
 * Main screen and coordinator of the two kill paths. The Kill button leads to KillTask, which ends
 * the background processes of every selected package on a worker thread and then reloads the list.
 * Force stop is a queue: setPendingTargets makes the head of the queue the current entry, and
 * startKilling opens that entry's details page. KillService presses the buttons there and calls
 * onCallback, which drops the finished entry and either opens the next page or switches the
 * service off. The static helpers that take an AdvancedTaskKiller give the listener classes access
 * to this activity's private state.
 */
package com.selberen.advancedtaskkiller;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.core.AdsListener;
import app.core.AppEntry;
import app.core.DismissDialogListener;
import app.core.IServiceCallBack;
import app.core.KillButtonListener;
import app.core.KillButtonListener2;
import app.core.KillService;
import app.core.KillerDialogListener;
import app.core.LogActivity;
import app.core.MemoryInfo;
import app.core.NoOpDialogListener;
import app.core.ReportErrorListener;
import app.core.StatusHandler;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the running apps with a check box each, Kill and Force stop for the checked
 * ones, and the free memory in the title.
 */
public class AdvancedTaskKiller extends Activity implements IServiceCallBack {
    public ActivityManager activityManager;
    private StatusHandler statusHandler;
    private ListView listView;
    /**
     * Rebuilt by every reloadList; index i is list row i.
     */
    private ArrayList<AppEntry> entries = new ArrayList<AppEntry>();
    /**
     * The force-stop queue; its head is always currentEntry, and onCallback shrinks it.
     */
    private ArrayList<AppEntry> pendingTargets = new ArrayList<AppEntry>();
    private AppEntry currentEntry;
    /**
     * The long-pressed entry, stored so the dialog's listeners can read it through
     * getSelectedTarget.
     */
    private AppEntry selectedTarget;
    /**
     * Read only by ReportErrorTask; if it is still null, the report text starts with "null".
     */
    private String errorMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        statusHandler = new StatusHandler(this);
        listView = findViewById(R.id.list);
        // In multiple-choice mode a tap toggles the row's check before the click listener runs, so
        // isItemChecked already holds the new state.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the entry's own flag changes; the unselected preferences, which reloadList
                // and getSelectedTargets read, are left alone.
                entries.get(position).setSelected(listView.isItemChecked(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showActions(entries.get(position));
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
        findViewById(R.id.btnKill).setOnClickListener(new KillButtonListener(this));
        findViewById(R.id.btnForceStop).setOnClickListener(new KillButtonListener2(this));

        Global global = (Global) getApplication();
        global.loadGoogleAd();
        LinearLayout adLayout = findViewById(R.id.adLayout);
        // The process-wide ad view from Global is attached here; onDestroy detaches it again so a
        // later activity can attach it.
        adLayout.addView(global.getGoogleAdView());
        global.refreshAd(getString(R.string.ad_channel));
        AdView adView = new AdView(this);
        adView.setAdListener(new AdsListener(this));
        adLayout.addView(adView);
        // A second ad view is created for each activity, with its events going to AdsListener.
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((Global) getApplication()).resumeAd();
        // Runs on every resume, so processes that started or ended while away, and changes made in
        // the ignore list, appear.
        reloadList();
        statusHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onPause() {
        ((Global) getApplication()).pauseAd();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Global global = (Global) getApplication();
        global.clearCache();
        // Global keeps one ad view for the whole process; the next activity adds it again.
        ((ViewGroup) global.getGoogleAdView().getParent()).removeView(global.getGoogleAdView());
        super.onDestroy();
    }

    /**
     * Lists an AppEntry for each running process but this app's, ignored apps only when asked,
     * and shows their labels in a list with check boxes. Each entry's position is its row.
     */
    static ArrayList<AppEntry> listApps(Activity activity, ListView list, boolean withIgnored) {
        ArrayList<AppEntry> apps = new ArrayList<AppEntry>();
        ArrayList<String> labels = new ArrayList<String>();
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process whose name equals this package exactly is skipped.
            if (process.processName.equals(activity.getPackageName())) {
                continue;
            }
            // apps.size() is the index this entry takes if it is kept, so an ignored, skipped app
            // uses no number. With A ignored and then B, B gets position 0.
            AppEntry entry = new AppEntry(activity, process.processName, apps.size());
            if (withIgnored || !AppEntry.ignoredPrefs.contains(entry.packageName)) {
                apps.add(entry);
                labels.add(entry.getLabel());
            }
        }
        // Labels are appended together with apps, so row i shows the label of apps.get(i).
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_multiple_choice, labels));
        return apps;
    }

    private void reloadList() {
        entries = listApps(this, listView, false);
        for (int i = 0; i < entries.size(); i++) {
            // Rows start checked unless the package is in the unselected preferences, so apps
            // never seen before come up checked.
            listView.setItemChecked(i, !AppEntry.unselectedPrefs.contains(entries.get(i).packageName));
        }
    }

    /**
     * The actions dialog for one app; the list reloads when it closes, after a kill or ignore.
     */
    private void showActions(AppEntry entry) {
        selectedTarget = entry;
        new AlertDialog.Builder(this)
                .setTitle(entry.getLabel())
                .setItems(R.array.app_actions, new KillerDialogListener(this, entry))
                .setNegativeButton(android.R.string.cancel, new DismissDialogListener(this))
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // This runs however the dialog closes, cancel included, so the list
                        // reloads even when nothing changed.
                        reloadList();
                    }
                })
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuIgnoreList:
                startActivity(new Intent(this, IgnoreListActivity.class));
                return true;
            case R.id.menuLog:
                startActivity(new Intent(this, LogActivity.class));
                return true;
            case R.id.menuReportError:
                // The same inflated view is handed to the Send listener, which runs when the
                // button is pressed.
                View view = getLayoutInflater().inflate(R.layout.report_error, null);
                new AlertDialog.Builder(this)
                        .setTitle(R.string.report_error)
                        .setView(view)
                        .setPositiveButton(R.string.send, new ReportErrorListener(this, view))
                        .setNegativeButton(android.R.string.cancel, new NoOpDialogListener(this))
                        .show();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dialog 8 shows while KillTask runs, dialog 1 while ReportErrorTask runs.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        ProgressDialog dialog = new ProgressDialog(this);
        // Every id other than 8 gets the sending message, so id 1 and any unknown id look the
        // same.
        dialog.setMessage(getString(id == 8 ? R.string.killing : R.string.sending));
        return dialog;
    }

    /**
     * The kill service is enabled in the accessibility settings and bound by the system.
     */
    public static boolean isAccessibilityEnabled(AdvancedTaskKiller killer, Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        String service = new ComponentName(context, KillService.class).flattenToString();
        // instance is set only between the service's onCreate and onDestroy, so a service listed
        // in the setting but not running still counts as off.
        return KillService.instance != null && enabled != null && enabled.contains(service);
    }

    public static KillService getKillService(AdvancedTaskKiller killer) {
        // Null whenever the service is not running.
        return KillService.instance;
    }

    /**
     * The first of the targets becomes the current entry; none when the list is empty.
     */
    public static void setPendingTargets(AdvancedTaskKiller killer, ArrayList<AppEntry> targets) {
        // The caller's list is stored as it is, not copied, so onCallback's removals change that
        // same list.
        killer.pendingTargets = targets;
        // An empty list leaves no current entry, and onCallback reads that as the end of the run.
        killer.currentEntry = targets.isEmpty() ? null : targets.get(0);
    }

    public static ArrayList<AppEntry> getSelectedTargets(AdvancedTaskKiller killer) {
        // The preferences decide here, not the check marks: a package counts as selected unless it
        // is in the unselected preferences.
        ArrayList<AppEntry> selected = new ArrayList<AppEntry>();
        for (AppEntry entry : killer.entries) {
            if (!AppEntry.unselectedPrefs.contains(entry.packageName)) {
                selected.add(entry);
            }
        }
        return selected;
    }

    public static AppEntry getCurrentEntry(AdvancedTaskKiller killer) {
        return killer.currentEntry;
    }

    /**
     * Opens the current entry's app details page, where KillService presses Force stop.
     */
    public static void startKilling(AdvancedTaskKiller killer) {
        // Needs a non-null currentEntry, because showTargetDetails reads target.packageName.
        showTargetDetails(killer, killer.currentEntry);
    }

    public static void killTarget(AdvancedTaskKiller killer, AppEntry target) {
        killer.activityManager.killBackgroundProcesses(target.packageName);
        killer.statusHandler.sendEmptyMessage(0);
    }

    public static void ignoreTarget(AppEntry target) {
        // Only the key's presence matters, since readers use contains(); the ignore list removes
        // the key to un-ignore an app.
        AppEntry.ignoredEditor.putBoolean(target.packageName, true);
        // commit writes the change before returning, so the reload that follows when the dialog
        // closes already sees the key.
        AppEntry.ignoredEditor.commit();
    }

    public static void switchToTarget(AdvancedTaskKiller killer, AppEntry target) {
        Intent launch = killer.getPackageManager().getLaunchIntentForPackage(target.packageName);
        // Packages without a launchable activity give null, and then nothing opens.
        if (launch != null) {
            killer.startActivity(launch);
        }
    }

    public static void showTargetDetails(AdvancedTaskKiller killer, AppEntry target) {
        // The details page takes a "package:" URI, such as package:com.example.mail.
        killer.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + target.packageName)));
    }

    public static AppEntry getSelectedTarget(AdvancedTaskKiller killer) {
        return killer.selectedTarget;
    }

    public static void setErrorMessage(AdvancedTaskKiller killer, String message) {
        killer.errorMessage = message;
    }

    /**
     * KillService reports the position of the entry that it has stopped; the next pending entry
     * follows, and after the last the service stops acting.
     */
    @Override
    public void onCallback(int position) throws RemoteException {
        // Entries are matched by position, which is unique within one listApps result. The loop
        // breaks right after the removal, because continuing to iterate the list after changing it
        // would throw ConcurrentModificationException.
        for (AppEntry entry : pendingTargets) {
            if (entry.position == position) {
                pendingTargets.remove(entry);
                break;
            }
        }
        // Moves to the next head. Example: with [Mail 0, Music 1] and callback 0, Music becomes
        // current and the service is told position 1. A position that matches nothing leaves the
        // queue as it was, so the same page opens again.
        setPendingTargets(this, pendingTargets);
        if (currentEntry != null) {
            getKillService(this).setPosition(currentEntry.position);
            startKilling(this);
        } else {
            // Turning the service off stops it from pressing buttons on details pages that the
            // user opens later.
            getKillService(this).setActive(false);
            reloadList();
            statusHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    public class KillTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            // Runs off the main thread; targets come from the preferences as they stand at this
            // moment.
            ArrayList<AppEntry> targets = getSelectedTargets(AdvancedTaskKiller.this);
            for (AppEntry target : targets) {
                activityManager.killBackgroundProcesses(target.packageName);
            }
            // Counts the packages that were asked to stop, for example "3 killed", not the
            // processes that actually ended.
            MemoryInfo.setSummary(targets.size() + " killed");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread; removeDialog drops the managed dialog 8, so the next run
            // builds a fresh one.
            removeDialog(8);
            reloadList();
            statusHandler.sendEmptyMessage(0);
        }
    }

    public class ReportErrorTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Stays empty if the package lookup fails.
            String version = "";
            try {
                version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Gives the message, a blank line, and then the Version, Device and Android lines.
            return errorMessage + "\n\nVersion: " + version + "\nDevice: " + Build.MODEL + "\nAndroid: " + Build.VERSION.RELEASE;
        }

        @Override
        protected void onPostExecute(String report) {
            removeDialog(1);
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            // EXTRA_EMAIL takes an array of addresses, even for a single one.
            send.putExtra(Intent.EXTRA_EMAIL, new String[] {getString(R.string.report_address)});
            send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.report_subject));
            send.putExtra(Intent.EXTRA_TEXT, report);
            // The chooser shows the app picker every time, even if a default mail app is set.
            startActivity(Intent.createChooser(send, getString(R.string.report_error)));
        }
    }
}
