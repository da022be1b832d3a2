/*
 * Delivers lifecycle events to ControllerActivity without reflection: only ON_START is handled, by
 * calling onApplicationStart, and when a logger is supplied it must approve the call first, so a
 * receiver is not invoked twice for one event.
 */
package com.almetix.farmdiary;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ControllerActivity_LifecycleAdapter implements GeneratedAdapter {
    final ControllerActivity mReceiver;

    ControllerActivity_LifecycleAdapter(ControllerActivity receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The onAny pass is skipped because ControllerActivity has no ON_ANY handlers.
        if (onAny) {
            return;
        }

        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onApplicationStart", 1)) {
                this.mReceiver.onApplicationStart();
            }
            return;
        }
    }
}
