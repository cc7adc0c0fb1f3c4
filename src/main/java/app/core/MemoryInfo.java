/*
 * Process-wide static holder for one summary string; each set replaces the earlier text.
 */
package app.core;

/**
 * The summary of the last kill run, shown after the free memory in the title; "" before any run.
 */
public final class MemoryInfo {
    private static String summary = "";

    public static String getSummary() {
        return summary;
    }

    public static void setSummary(String text) {
        summary = text;
    }
}
