/*
 * Chooses an implementation for the running SDK level once, in a static initializer, and routes
 * every setFactory call through it to the matching versioned helper.
 */
package app.core;

import android.os.Build;
import android.view.LayoutInflater;

public class LayoutInflaterCompat {
    static Impl IMPL;

    static class BaseImpl implements Impl {
        @Override
        public void setFactory(LayoutInflater inflater, LayoutInflaterFactory factory) {
            LayoutInflaterCompatBase.setFactory(inflater, factory);
        }
    }

    static class Api11Impl extends BaseImpl {
        @Override
        public void setFactory(LayoutInflater inflater, LayoutInflaterFactory factory) {
            LayoutInflaterCompatV11.setFactory(inflater, factory);
        }
    }

    static class Api21Impl extends Api11Impl {
        @Override
        public void setFactory(LayoutInflater inflater, LayoutInflaterFactory factory) {
            LayoutInflaterCompatV21.setFactory(inflater, factory);
        }
    }

    interface Impl {
        void setFactory(LayoutInflater layoutInflater, LayoutInflaterFactory layoutInflaterFactory);
    }

    static {
        // For example, SDK_INT 19 fails the 21 check and gets Api11Impl, while anything below 11
        // gets BaseImpl.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 21) {
            IMPL = new Api21Impl();
        } else if (sdk >= 11) {
            IMPL = new Api11Impl();
        } else {
            IMPL = new BaseImpl();
        }
    }

    /**
     * IMPL is set before this first runs, because class initialization executes the static block.
     */
    public static void setFactory(LayoutInflater inflater, LayoutInflaterFactory factory) {
        IMPL.setFactory(inflater, factory);
    }
}
