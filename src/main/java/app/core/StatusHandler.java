package app.core;

import android.os.Handler;
import android.os.Message;

import com.selberen.advancedtaskkiller.AdvancedTaskKiller;

//Used to communicate with AdvancedTaskKiller class from threads/tasks.
public final class StatusHandler extends Handler {
    private AdvancedTaskKiller killer;
    public StatusHandler(AdvancedTaskKiller killer) { this.killer = killer; }
    /**
     * The message contents are ignored, and any message refreshes the title. Exceptions are
     * printed and swallowed so a failure does not escape into the Handler's looper thread.
     */
    public final void handleMessage(Message msg)
    {
        try
        {
            //Set the title to the memory text followed by the summary
            String summary,text;
            text = "Available Memory: ";

            summary = MemoryInfo.getSummary();
            if (!summary.equals(""))
                text = "MEM: ";
            text += MemoryFormatter.formatSize(MemoryFormatter.getAvailableMemory(killer.activityManager)) + "  " + summary;

            killer.setTitle(text);
        }
        catch (Exception e) { e.printStackTrace(); }
    }
}
