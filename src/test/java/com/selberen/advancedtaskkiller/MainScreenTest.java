package com.selberen.advancedtaskkiller;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private AdvancedTaskKiller activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Device.reset();
        Device.install("com.example.mail", "Mail", "com.example.mail.Inbox");
        Device.install("com.example.music", "Music", "com.example.music.Player");
        Device.install("com.example.maps", "Maps", "com.example.maps.MapView");
        Device.run("com.example.mail", "com.example.music", "com.example.maps");
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("CleanoidUnselectedPackage", 0).edit().putBoolean("com.example.music", true).commit();
        context.getSharedPreferences("IgnoredPackage", 0).edit().putBoolean("com.example.maps", true).commit();
        activity = Robolectric.buildActivity(AdvancedTaskKiller.class).setup().get();
        shadowOf(getMainLooper()).idle();
        list = (ListView) activity.findViewById(R.id.list);
    }

    @Test
    public void listsRunningAppsWithCheckBoxesAndMemoryTitle() {
        assertEquals("Available Memory: 512MB  ", activity.getTitle().toString());
        assertEquals(2, list.getCount());
        assertEquals("Mail", list.getItemAtPosition(0));
        assertEquals("Music", list.getItemAtPosition(1));
        assertTrue(list.isItemChecked(0));
        assertFalse(list.isItemChecked(1));

        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context.getSharedPreferences("CleanoidUnselectedPackage", 0).contains("com.example.mail"));
        assertFalse(context.getSharedPreferences("CleanoidUnselectedPackage", 0).contains("com.example.music"));
    }

    @Test
    public void killEndsTheCheckedAppsAndShowsTheSummary() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity.findViewById(R.id.btnKill).performClick();
        shadowOf(getMainLooper()).idle();

        // Music is unchecked: Mail is the only, so the last, package killed.
        assertEquals("com.example.mail", shadowOf(activity.activityManager).getBackgroundPackage());
        assertEquals("MEM: 512MB  1 killed", activity.getTitle().toString());
        // Robolectric's removeDialog forgets the dialog without dismissing it.
        assertEquals(Integer.valueOf(8), shadowOf(activity).getLastShownDialogId());
        assertNull(shadowOf(activity).getDialogById(8));
    }

    @Test
    public void longPressOffersTheActionsOnOneApp() {
        chooseAction(1, 0);
        assertEquals("com.example.music", shadowOf(activity.activityManager).getBackgroundPackage());
        assertEquals(5, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());

        chooseAction(0, 2);
        assertEquals("com.example.mail", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        chooseAction(1, 3);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.music", details.getDataString());
        chooseAction(0, 4);
        assertEquals("package:com.example.mail", shadowOf(activity).getNextStartedActivity().getDataString());

        chooseAction(0, 1);
        assertEquals(1, list.getCount());
        assertEquals("Music", list.getItemAtPosition(0));
    }

    private void chooseAction(int row, int action) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(action);
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
