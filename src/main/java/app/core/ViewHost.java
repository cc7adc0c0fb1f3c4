/*
 * Abstract contract for finding a view by id and reporting whether the host is ready.
 */
package app.core;

import android.view.View;

public abstract class ViewHost {
    public abstract View findView(int id);

    public abstract boolean isReady();
}
