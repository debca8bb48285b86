/*
 * Ties event-bus registration to a component's lifecycle.
 */
package com.sk.weichat.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import de.greenrobot.event.EventBus;

public class EventBusHelper {

    /**
     * Registers on the default bus; an activity is unregistered when it is destroyed.
     */
    public static void register(Object subscriber) {
        // Registers every subscriber, but only LifecycleOwners get automatic unregistering; any
        // other subscriber must unregister itself.
        EventBus.getDefault().register(subscriber);
        if (subscriber instanceof LifecycleOwner) {
            ((LifecycleOwner) subscriber).getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    // Only ON_DESTROY acts; every earlier lifecycle event is ignored.
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        EventBus.getDefault().unregister(subscriber);
                    }
                }
            });
        }
    }
}
