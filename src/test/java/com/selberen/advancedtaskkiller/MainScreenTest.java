/*
 * Robolectric tests that drive the main screen, AdvancedTaskKiller, on a device seeded with three
 * apps, where setUp marks Music unchecked and Maps ignored in shared preferences before the screen
 * is built. setUp runs the activity through setup and idles the main looper, so every test starts
 * from a settled list and title. Tests click rows, buttons, menu items and dialog entries, idle
 * the looper again where the app posts work, then check the list, title, preferences, dialogs and
 * started intents, building any other screen by hand from the intent it started.
 */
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
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.core.LogActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Kept so tests can drive this same screen's lifecycle later, as pause and resume to reload
     * the list or destroy to release the ad view.
     */
    private ActivityController<AdvancedTaskKiller> controller;
    private AdvancedTaskKiller activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // Seeded before the activity is built, since the list is filled during setup; the asserts
        // expect packages named com.example. plus the lowercased label.
        Device.seed("Mail", "Music", "Maps");
        Context context = RuntimeEnvironment.getApplication();
        // A package's key in this file marks its row unchecked, as the contains checks below rely
        // on; the commits must finish before setup reads them.
        context.getSharedPreferences("CleanoidUnselectedPackage", 0).edit().putBoolean("com.example.music", true).commit();
        context.getSharedPreferences("IgnoredPackage", 0).edit().putBoolean("com.example.maps", true).commit();
        controller = Robolectric.buildActivity(AdvancedTaskKiller.class).setup();
        activity = controller.get();
        shadowOf(getMainLooper()).idle();
        list = activity.findViewById(R.id.list);
    }

    @Test
    public void listsRunningAppsWithCheckBoxesAndMemoryTitle() {
        assertEquals("Available Memory: 512MB  ", activity.getTitle().toString());
        // Maps is ignored so it has no row; Music is listed but unchecked.
        assertEquals(Arrays.asList("Mail", "Music"), rows(list, false));
        assertEquals(Arrays.asList(true, false), rows(list, true));

        // Each click flips a row: Mail goes from checked to unchecked and gains a key, and Music
        // goes the other way and loses its key.
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context.getSharedPreferences("CleanoidUnselectedPackage", 0).contains("com.example.mail"));
        assertFalse(context.getSharedPreferences("CleanoidUnselectedPackage", 0).contains("com.example.music"));
    }

    @Test
    public void adLayoutShowsAfterTheFetchAndTheAdViewOutlivesTheScreen() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adLayout).getVisibility());
        controller.pause().stop().destroy();
        // Global keeps one ad view for the process: a new main screen takes it again.
        AdvancedTaskKiller next = Robolectric.buildActivity(AdvancedTaskKiller.class).setup().get();
        // View does not override equals, so this checks that the very same ad view instance is now
        // a child of the new screen's adLayout.
        assertEquals(next.findViewById(R.id.adLayout), ((Global) next.getApplication()).getGoogleAdView().getParent());
    }

    @Test
    public void killEndsTheCheckedAppsAndShowsTheSummary() {
        // Makes AsyncTask background work run on the calling thread, so the kill happens inside
        // performClick and only the posted result waits for idle.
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
        // Action 0 on row 1 kills Music even though its box is unchecked: the long press acts on
        // that one row alone.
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

        // Killing Music with action 0 kept its row; action 1 on Mail is the entry that drops a
        // row, leaving only Music.
        chooseAction(0, 1);
        assertEquals(1, list.getCount());
        assertEquals("Music", list.getItemAtPosition(0));
    }

    private void chooseAction(int row, int action) {
        // Calls the listener directly with a null view and the row as id, so the handler must work
        // from the position alone.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(action);
        // Runs what the choice posted; each choice must also have dismissed its dialog.
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void ignoreListSetsTheAppsThatTheMainListLeavesOut() {
        shadowOf(activity).clickMenuItem(R.id.menuIgnoreList);
        // Robolectric only records the started intent, so the test builds the ignore screen from
        // it by hand.
        IgnoreListActivity ignoreList = Robolectric.buildActivity(IgnoreListActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView ignored = ignoreList.findViewById(R.id.list);
        assertEquals(Arrays.asList("Mail", "Music", "Maps"), rows(ignored, false));
        assertEquals(Arrays.asList(false, false, true), rows(ignored, true));

        ignoreList.findViewById(R.id.btnSelectAll).performClick();
        assertEquals(Arrays.asList(true, true, true), rows(ignored, true));
        ignoreList.findViewById(R.id.btnClear).performClick();
        assertEquals(Arrays.asList(false, false, false), rows(ignored, true));
        shadowOf(ignored).performItemClick(0);

        // Pause and resume make the main screen read the ignore set again: Mail, now the only
        // ignored app, drops out and Maps, no longer ignored, comes back.
        controller.pause().resume();
        assertEquals(Arrays.asList("Music", "Maps"), rows(list, false));
    }

    @Test
    public void menuOpensTheLog() {
        shadowOf(activity).clickMenuItem(R.id.menuLog);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogActivity.class.getName(), intent.getComponent().getClassName());
        LogActivity log = Robolectric.buildActivity(LogActivity.class, intent).setup().get();
        assertEquals(log.getString(R.string.log_empty), ((TextView) log.findViewById(R.id.tvLog)).getText().toString());
    }

    @Test
    public void errorReportIsSentAsMailWithTheDevice() {
        // Same inline executor as the kill test, so the report task finishes inside the button
        // click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(activity).clickMenuItem(R.id.menuReportError);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editErrorMessage)).setText("The list is empty");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        // Dialog 1 is shown while the report is prepared and then removed, as dialog 8 is after a
        // kill.
        assertEquals(Integer.valueOf(1), shadowOf(activity).getLastShownDialogId());
        assertNull(shadowOf(activity).getDialogById(1));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The text is the typed message, a blank line, then the Version, Device and Android lines.
        assertEquals("The list is empty\n\nVersion: 1.0\nDevice: " + Build.MODEL + "\nAndroid: " + Build.VERSION.RELEASE,
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(activity.getString(R.string.report_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Arrays.asList(activity.getString(R.string.report_address)), Arrays.asList(send.getStringArrayExtra(Intent.EXTRA_EMAIL)));
    }

    /** Each row's label, or whether it is checked. */
    private static List<Object> rows(ListView list, boolean checks) {
        // A List<Object> lets one helper return labels or Booleans, and list equals compares them
        // element by element with the expected lists.
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(checks ? list.isItemChecked(i) : list.getItemAtPosition(i));
        }
        return rows;
    }
}
