/*
 * Package-private holder for the Info contract, through which a task entry supplies its extras,
 * item texts, label, package name and checked state.
 */
package app.core;

import android.os.Bundle;

class TaskInfoBase {
    public static abstract class Info {
        protected abstract Bundle getExtras();

        protected abstract CharSequence[] getItems();

        protected abstract CharSequence getLabel();

        protected abstract String getPackageName();

        protected abstract boolean isChecked();
    }

    TaskInfoBase() {
    }
}
