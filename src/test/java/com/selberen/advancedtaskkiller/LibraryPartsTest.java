/*
 * Covers parts that no screen uses. SimpleArrayMap is checked against HashMap through growth,
 * removal, equality and hashCode, using colliding keys and a null key. findAdApps is checked to
 * pick out only the app whose activity has the class name it looks for. IRemoteService's generated
 * stub and proxy are checked by sending calls through a binder so the values pass through parcels.
 */
package com.selberen.advancedtaskkiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.core.AppEntry;
import app.core.IRemoteService;
import app.core.IServiceCallBack;
import app.core.SimpleArrayMap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The library parts that no screen calls yet.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    @Test
    public void simpleArrayMapKeepsEntriesAcrossGrowthAndShrink() {
        SimpleArrayMap<Object, Integer> map = new SimpleArrayMap<>();
        HashMap<Object, Integer> expected = new HashMap<>();
        map.put(null, -1);
        expected.put(null, -1);
        for (int i = 0; i < 40; i++) {
            // Keys 0 and "" share hash 0 with the null key.
            Object key = i % 2 == 0 ? Integer.valueOf(i) : String.valueOf(i - 1);
            map.put(key, i);
            expected.put(key, i);
        }
        // 40 distinct keys plus the null key.
        assertEquals(41, map.size());
        assertEquals(Integer.valueOf(-1), map.get(null));
        assertEquals(Integer.valueOf(7), map.get("6"));
        assertEquals(Integer.valueOf(6), map.get(6));
        assertEquals(map, expected);
        // HashMap's hashCode is the sum of each key's hash XOR its value's hash, so an equal sum
        // means the map uses the same rule.
        assertEquals(expected.hashCode(), map.hashCode());

        // Removes Integers 0 to 34 and the Strings "0" to "34", leaving null, 36, "36", 38 and
        // "38", which is 5 entries.
        for (int i = 0; i < 36; i++) {
            Object key = i % 2 == 0 ? Integer.valueOf(i) : String.valueOf(i - 1);
            assertEquals(Integer.valueOf(i), map.remove(key));
            expected.remove(key);
        }
        assertEquals(5, map.size());
        assertNull(map.get(0));
        assertEquals(Integer.valueOf(39), map.get("38"));
        assertEquals(map, expected);
        expected.put(0, 0);
        // The extra key makes the sizes differ, so the maps must no longer be equal.
        assertNotEquals(map, expected);
    }

    @Test
    public void findAdAppsFindsAppsWithAdActivities() throws Exception {
        Device.reset();
        // Game's only activity has the class name that findAdApps looks for, while Notes has an
        // ordinary one.
        Device.install("com.example.game", "Game", "com.startapp.android.publish.AdActivity");
        Device.install("com.example.notes", "Notes", "com.example.notes.Main");
        Device.run("com.example.game", "com.example.notes");
        AdvancedTaskKiller activity = Robolectric.buildActivity(AdvancedTaskKiller.class).setup().get();

        List<?> found = AppEntry.findAdApps(activity);
        // The result holds package names, and Notes is not among them.
        assertEquals(Arrays.asList("com.example.game"), found);
    }

    @Test
    public void remoteServiceCallsArriveThroughABinder() throws RemoteException {
        final Object[] received = new Object[7];
        final IRemoteService.RemoteServiceStub service = new IRemoteService.RemoteServiceStub() {
            public void configure(int plSize, long delay, boolean smartMode, float threshold, double term, String analysis) {
                // The six arguments fill slots 0 to 5, and registerCallback fills slot 6.
                System.arraycopy(new Object[] {plSize, delay, smartMode, threshold, term, analysis}, 0, received, 0, 6);
            }

            public void setAutoKill(boolean value) {
            }

            public void killProcess(int pid) {
            }

            public void registerCallback(IServiceCallBack callback) {
                received[6] = callback;
            }
        };
        // A binder of another "process": it hands the parcels on, so asInterface gives the proxy.
        IBinder remote = new Binder() {
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // The stub's transact unmarshals the parcel and calls the matching method above.
                return service.transact(code, data, reply, flags);
            }
        };
        IServiceCallBack callback = new IServiceCallBack.CallBackStub() {
            public void onCallback(int state) {
            }

            // Returning itself lets the callback be written into the parcel as a binder.
            public IBinder asBinder() {
                return this;
            }
        };

        IRemoteService proxy = IRemoteService.RemoteServiceStub.asInterface(remote);
        // The values cover each parcel type, including a long that is too large for an int.
        proxy.configure(42, 1234567890123L, true, 0.5f, 2.25, "smart");
        proxy.registerCallback(callback);

        // Every value, the callback included, arrives equal to what was sent.
        assertEquals(Arrays.asList(42, 1234567890123L, true, 0.5f, 2.25, "smart", callback), Arrays.asList(received));
        // asInterface on a local stub returns that stub itself, with no proxy in between.
        assertSame(service, IRemoteService.RemoteServiceStub.asInterface(service));
    }
}
