/*
 * Wraps one installed app that has a launcher activity, caching its resolve info, package info and
 * display label, and records in two shared preference files which packages the user has unselected
 * or ignored. The first constructor call builds a static map of launcher activities and opens both
 * preference files. Later entries reuse that map, the files and the editors. findAdApps walks the
 * same static map, so at least one entry must have been constructed before it is called.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.selberen.advancedtaskkiller.AdvancedTaskKiller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class AppEntry {
    /**
     * Filled once by loadLauncherActivities and never refreshed, so apps installed later in the
     * process are not found; keys are activity process names.
     */
    private static HashMap<String, ResolveInfo> launcherActivities;
    public static SharedPreferences unselectedPrefs;
    private static SharedPreferences.Editor unselectedEditor;
    public static SharedPreferences ignoredPrefs;
    public static SharedPreferences.Editor ignoredEditor;
    public ApplicationInfo applicationInfo;
    private String label;
    public PackageManager packageManager;
    public String packageName;
    private PackageInfo packageInfo;
    public int position;
    public int sortKey;
    public ResolveInfo resolveInfo;
    /**
     * False when the package has no launcher entry carrying application info, in which case
     * applicationInfo stays null.
     */
    boolean valid;

    public AppEntry(Context basecontext, String packageName, int pos) {
        this.applicationInfo = null;
        this.packageInfo = null;
        this.valid = true;
        this.position = pos;
        loadLauncherActivities(basecontext);
        // Looks up by package name in a map keyed by process name; it matches when the two are
        // equal, which is Android's default process naming.
        this.resolveInfo = launcherActivities.get(packageName);
        if (this.resolveInfo == null || this.resolveInfo.activityInfo == null || this.resolveInfo.activityInfo.applicationInfo == null) {
            this.valid = false;
        } else {
            this.applicationInfo = this.resolveInfo.activityInfo.applicationInfo;
        }
        this.packageName = packageName;
        if (this.packageManager == null) {
            this.packageManager = basecontext.getApplicationContext().getPackageManager();
        }
        // Both preference files are opened in private mode once, and the editors are reused by
        // all entries.
        if (unselectedPrefs == null) {
            unselectedPrefs = basecontext.getSharedPreferences("CleanoidUnselectedPackage", Context.MODE_PRIVATE);
        }
        if (unselectedEditor == null) {
            unselectedEditor = unselectedPrefs.edit();
        }
        if (ignoredPrefs == null) {
            ignoredPrefs = basecontext.getSharedPreferences("IgnoredPackage", Context.MODE_PRIVATE);
        }
        if (ignoredEditor == null) {
            ignoredEditor = ignoredPrefs.edit();
        }
    }

    /**
     * Queries every activity that answers ACTION_MAIN with CATEGORY_LAUNCHER and stores each under
     * its process name, skipping entries without activity info or package name; when several
     * launcher activities share a process, the last one returned replaces the earlier ones.
     */
    private static void loadLauncherActivities(Context context) {
        if (launcherActivities == null) {
            launcherActivities = new HashMap();
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(intent, 0)) {
                if (!(resolveInfo == null || resolveInfo.activityInfo == null)) {
                    if (resolveInfo.activityInfo.packageName != null) {
                        launcherActivities.put(resolveInfo.activityInfo.processName, resolveInfo);
                    }
                }
            }
        }
    }

    /**
     * Reads applicationInfo, so it is only usable on a valid entry; GET_ACTIVITIES makes the
     * result carry the package's activities array.
     */
    public final PackageInfo getPackageInfo() {
        if (this.packageInfo == null) {
            try {
                // A failed lookup is logged and null is returned, so the next call tries again.
                this.packageInfo = this.packageManager.getPackageInfo(this.applicationInfo.packageName, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("NameNotFoundException", e.toString());
            }
        }
        return this.packageInfo;
    }

    public final String getLabel() {
        if (this.label == null) {
            try {
                // When packageName is null or differs from the application's process name, that
                // process name is shown instead of loading the label; for example, an app running
                // in process com.a:remote shows com.a:remote.
                if (this.packageName == null || !this.packageName.equals(this.applicationInfo.processName)) {
                    this.label = this.applicationInfo.processName;
                } else {
                    this.label = this.applicationInfo.loadLabel(this.packageManager).toString();
                }
            } catch (Exception ex) {
                this.label = this.packageName;
            }
        }
        return this.label;
    }

    /**
     * Only deselection is stored: unselecting writes the package name as true, reselecting removes
     * the key if it exists, and commit runs on every call even when nothing changed.
     */
    public final void setSelected(boolean selected) {
        if (selected && unselectedPrefs.contains(this.packageName)) {
            unselectedEditor.remove(this.packageName);
        } else if (!selected) {
            unselectedEditor.putBoolean(this.packageName, true);
        }
        unselectedEditor.commit();
    }

    /**
     * Returns package name strings. A package is added once for the fixed name match and again for
     * every scanned activity whose name starts with one of three fixed prefixes, so the list can
     * hold duplicates.
     */
    public static ArrayList findAdApps(AdvancedTaskKiller context) {
        ArrayList adappslist = new ArrayList();
        Set<Map.Entry<String, ResolveInfo>> set = launcherActivities.entrySet();
        PackageManager packageManager = context.getPackageManager();
        for (Map.Entry<String, ResolveInfo> entry : set) {
            PackageInfo pi = null;
            try {
                // The map key is a process name passed as a package name; a lookup failure is
                // printed, pi stays null and the activity scan below is skipped.
                pi = packageManager.getPackageInfo(entry.getKey(), PackageManager.GET_ACTIVITIES);
                if (pi == null || pi.packageName == null) {
                    continue;
                }
                if (pi.packageName.equalsIgnoreCase("egawegewrekjh434lrkhe.minecraft.free.pocket")) {
                    adappslist.add(pi.packageName);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (!(pi == null || pi.activities == null)) {
                // Scanning stops at the first null activity or null activity name rather than
                // skipping over it.
                for (int i = 0; i < pi.activities.length && pi.activities[i] != null && pi.activities[i].name != null; i++) {
                    if (pi.activities[i].name.startsWith("com.Leadbolt.AdNotification") || pi.activities[i].name.startsWith("com.Leadbolt.AdEncryption") || pi.activities[i].name.startsWith("com.startapp.android")) {
                        adappslist.add(pi.packageName);
                    }
                }
            }
        }
        return adappslist;
    }

    /**
     * Leaves every field at its default and neither loads the launcher map nor opens the
     * preference files.
     */
    public AppEntry() {
    }
}
