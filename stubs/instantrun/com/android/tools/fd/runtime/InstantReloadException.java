/*
 * Stand-in for the hot-swap runtime of the IDE's "instant run" (not served by any registry):
 * thrown when a patched constructor or method signature is unknown. Unchecked, because the
 * app throws it from methods that declare nothing.
 */
package com.android.tools.fd.runtime;

public class InstantReloadException extends RuntimeException {
    public InstantReloadException(String message) {
        super(message);
    }
}
