package com.selberen.advancedtaskkiller;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
