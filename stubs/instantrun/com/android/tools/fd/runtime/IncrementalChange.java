/*
 * Stand-in for the hot-swap runtime of the IDE's "instant run" (not served by any registry).
 * Only the members the app calls. Nothing in the app ever sets a $change field, so the code's
 * own method bodies always run.
 */
package com.android.tools.fd.runtime;

public interface IncrementalChange {
    Object _access$dispatch(String signature, Object... args);

    Object access$dispatch(String signature, Object... args);
}
