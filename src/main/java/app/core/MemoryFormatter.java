/*
 * Turns byte counts into whole-megabyte labels and reads the system's available memory figure.
 */
package app.core;

import android.app.ActivityManager;

public final class MemoryFormatter {
    /**
     * Whole megabytes, rounded down, such as 512MB.
     */
    public static String formatSize(long bytes) {
        // Integer division truncates: 1,572,863 bytes gives 1MB, and anything under 1,048,576
        // gives 0MB.
        return (bytes / (1024 * 1024)) + "MB";
    }

    public static long getAvailableMemory(ActivityManager activityManager) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        return info.availMem;
    }
}
