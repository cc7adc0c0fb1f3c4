/*
 * Drives the system Force stop flow through accessibility events. It stays idle until
 * setActive(true). After that, every event makes it search the active window's node tree, first
 * for the confirmation's OK text and then for the Force stop text. Pressing OK, or finding Force
 * stop disabled, finishes the current app: the service presses Back and reports the stored
 * position. The static instance is how callers reach the service. done() uses the callback without
 * a null check, so setCallback must be called before the service is made active.
 */
package app.core;

import android.accessibilityservice.AccessibilityService;
import android.os.RemoteException;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.selberen.advancedtaskkiller.R;

/**
 * While active, presses Force stop and then the confirmation's OK on the Settings app details
 * page, goes back and reports the entry's position to the callback.
 */
public class KillService extends AccessibilityService {
    // The running service, or null while it is not bound by the system.
    public static KillService instance;
    private boolean active;
    private int position;
    private IServiceCallBack callback;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    public void setActive(boolean active) throws RemoteException {
        this.active = active;
    }

    public void setPosition(int position) throws RemoteException {
        this.position = position;
    }

    public void setCallback(IServiceCallBack callback) throws RemoteException {
        this.callback = callback;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Inactive means the window is never read, so events do nothing; a window without a root
        // is skipped the same way.
        AccessibilityNodeInfo root = active ? getRootInActiveWindow() : null;
        if (root == null) {
            return;
        }
        // OK is looked for first, so a window that shows both texts finishes the app instead of
        // pressing Force stop a second time.
        AccessibilityNodeInfo ok = findByText(root, getString(R.string.force_stop_ok));
        if (ok != null) {
            ok.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            done();
            return;
        }
        AccessibilityNodeInfo forceStop = findByText(root, getString(R.string.force_stop));
        if (forceStop == null) {
            return;
        }
        // A disabled button means the app is stopped already.
        if (forceStop.isEnabled()) {
            forceStop.performAction(AccessibilityNodeInfo.ACTION_CLICK);
        } else {
            done();
        }
    }

    /**
     * Back leaves the details page before the position is reported, so whatever the callback opens
     * next lands on top of the app list and not on the old page.
     */
    private void done() {
        performGlobalAction(GLOBAL_ACTION_BACK);
        try {
            // A failed report is only logged, and Back has already been pressed by then.
            callback.onCallback(position);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first search in child order that matches whole text ignoring case, so "FORCE STOP"
     * matches but "Force stop now" does not; the first match wins.
     */
    private static AccessibilityNodeInfo findByText(AccessibilityNodeInfo node, String text) {
        if (node == null) {
            return null;
        }
        if (node.getText() != null && text.equalsIgnoreCase(node.getText().toString())) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = findByText(node.getChild(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public void onInterrupt() {
    }
}
