/*
 * Test helper that fills Robolectric's package manager and activity manager before an activity is
 * built. install registers an app with one launcher activity. run sets the process list, with this
 * app first, and the free memory. reset nulls AppEntry's static preference and cache fields by
 * their names through reflection and clears the other app statics. seed does all three steps in
 * order for a list of labels.
 */
package com.selberen.advancedtaskkiller;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import app.core.AppEntry;
import app.core.KillService;
import app.core.MemoryInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;

/**
 * Seeds Robolectric's stand-in device: installed apps with a launcher activity, running
 * processes and free memory. The app's statics outlive a test under Robolectric, so reset()
 * clears them.
 */
final class Device {
    /** Clears the app's statics, then installs and runs com.example.<label in lower case> for each label. */
    static void seed(String... labels) throws Exception {
        reset();
        String[] packageNames = new String[labels.length];
        for (int i = 0; i < labels.length; i++) {
            // For example, "Mail" becomes com.example.mail, the package that tests assert on.
            packageNames[i] = "com.example." + labels[i].toLowerCase();
            install(packageNames[i], labels[i], packageNames[i] + ".Main");
        }
        run(packageNames);
    }

    static void install(String packageName, String label, String activityName) {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        // The process name equals the package name, so an entry built from a running process name
        // refers to this installed package.
        app.processName = packageName;
        // A non-localized label needs no resources, so the package manager returns "Mail" as it
        // is.
        app.nonLocalizedLabel = label;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.processName = packageName;
        activity.name = activityName;
        activity.applicationInfo = app;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        info.activities = new ActivityInfo[] {activity};
        shadowOf(packageManager).installPackage(info);
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = activity;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Two registrations: one answers a launcher query over all apps, and the other answers the
        // same query restricted to this package.
        shadowOf(packageManager).addResolveInfoForIntent(launcher, resolveInfo);
        shadowOf(packageManager).addResolveInfoForIntent(new Intent(launcher).setPackage(packageName), resolveInfo);
    }

    /** This app and the given processes run; 512MB are free. */
    static void run(String... processNames) {
        ArrayList<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        // This app's own process comes first, so the self-skip in listApps takes effect in every
        // test.
        processes.add(new ActivityManager.RunningAppProcessInfo(RuntimeEnvironment.getApplication().getPackageName(), 1, null));
        for (String name : processNames) {
            // Pids follow list order: 2, 3 and so on after this app's 1.
            processes.add(new ActivityManager.RunningAppProcessInfo(name, processes.size() + 1, null));
        }
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(processes);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 536,870,912 bytes, which formatSize shows as 512MB.
        memory.availMem = 512L * 1024 * 1024;
        shadowOf(manager).setMemoryInfo(memory);
    }

    static void reset() throws Exception {
        for (String name : new String[] {"launcherActivities", "unselectedPrefs", "unselectedEditor", "ignoredPrefs", "ignoredEditor"}) {
            // The field names are fixed strings, so renaming one of these fields in AppEntry makes
            // this throw NoSuchFieldException.
            Field field = AppEntry.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        MemoryInfo.setSummary("");
        // With instance null, isAccessibilityEnabled sees no service until a test sets one up.
        KillService.instance = null;
    }
}
