/*
 * Runs the Force stop flow from end to end against a fake Settings window. Setup seeds Mail and
 * Music and builds the main activity. The first test enables the service, clicks Force stop and
 * then feeds the service one page after another through showPage, checking the clicks, Back
 * presses and opened pages after each step. getNextStartedActivity consumes what it returns, so
 * the assertions depend on this order. The button texts used here must equal the app's force_stop
 * and force_stop_ok strings, ignoring case, or the service finds nothing.
 */
package com.selberen.advancedtaskkiller;

import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_BACK;
import static android.view.accessibility.AccessibilityNodeInfo.ACTION_CLICK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import app.core.KillService;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForceStopTest {
    private AdvancedTaskKiller activity;

    @Before
    public void setUp() throws Exception {
        Device.seed("Mail", "Music");
        activity = Robolectric.buildActivity(AdvancedTaskKiller.class).setup().get();
    }

    @Test
    public void theServiceForceStopsEachCheckedAppInTurn() {
        // Both checks in isAccessibilityEnabled must pass: the service is listed in the setting,
        // and setupService runs onCreate, which sets instance.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(activity, KillService.class).flattenToString());
        KillService service = Robolectric.setupService(KillService.class);
        activity.findViewById(R.id.btnForceStop).performClick();
        // Mail is the first checked app because processes are listed in seed order.
        assertEquals("package:com.example.mail", shadowOf(activity).getNextStartedActivity().getDataString());

        // An enabled Force stop is clicked, but no Back follows yet, because the app is only
        // finished once the confirmation is pressed.
        AccessibilityNodeInfo forceStop = showPage(service, "Force stop", true);
        assertEquals(Arrays.asList(ACTION_CLICK), shadowOf(forceStop).getPerformedActions());
        assertEquals(Collections.emptyList(), shadowOf(service).getGlobalActionsPerformed());
        // Pressing OK finishes Mail: one Back, then the callback opens Music's page.
        AccessibilityNodeInfo ok = showPage(service, "OK", true);
        assertEquals(Arrays.asList(ACTION_CLICK), shadowOf(ok).getPerformedActions());
        assertEquals(Arrays.asList(GLOBAL_ACTION_BACK), shadowOf(service).getGlobalActionsPerformed());
        assertEquals("package:com.example.music", shadowOf(activity).getNextStartedActivity().getDataString());

        // Music is stopped already: a disabled button finishes it, and the run with it.
        AccessibilityNodeInfo stopped = showPage(service, "Force stop", false);
        assertEquals(Collections.emptyList(), shadowOf(stopped).getPerformedActions());
        // The list of Back presses grows over the test, so two entries here mean one new press.
        assertEquals(Arrays.asList(GLOBAL_ACTION_BACK, GLOBAL_ACTION_BACK), shadowOf(service).getGlobalActionsPerformed());
        // Nothing was started, so the queue is empty and the run has ended.
        assertNull(shadowOf(activity).getNextStartedActivity());

        AccessibilityNodeInfo afterRun = showPage(service, "Force stop", true);
        // The service is inactive after the run, so even an enabled button is left untouched.
        assertEquals(Collections.emptyList(), shadowOf(afterRun).getPerformedActions());
    }

    @Test
    public void withoutTheServiceTheAccessibilitySettingsOpen() {
        activity.findViewById(R.id.btnForceStop).performClick();
        // No service was set up and reset() left instance null, so the click opens the
        // accessibility settings.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** The Settings window holds one button with this text; the service is told that it changed. */
    private static AccessibilityNodeInfo showPage(KillService service, String text, boolean enabled) {
        // A new root for each page, so buttons from earlier pages are gone.
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo button = AccessibilityNodeInfo.obtain();
        button.setText(text);
        button.setEnabled(enabled);
        shadowOf(root).addChild(button);
        shadowOf(service).setRootInActiveWindow(root);
        // The event type does not matter, because onAccessibilityEvent reads only the root window.
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        return button;
    }
}
