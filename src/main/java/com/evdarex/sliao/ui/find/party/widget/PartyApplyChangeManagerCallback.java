/*
 * Process-wide relay that pushes an int apply-state change to every registered PartyApplyCallback,
 * in registration order.
 */
package com.evdarex.sliao.ui.find.party.widget;

import java.util.ArrayList;
import java.util.List;

public class PartyApplyChangeManagerCallback {

    private static volatile PartyApplyChangeManagerCallback sInstance;

    private List<PartyApplyCallback> callbackList;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the lock stops two threads creating two.
     */
    public static PartyApplyChangeManagerCallback getInstance() {
        if (sInstance == null) {
            synchronized (PartyApplyChangeManagerCallback.class) {
                if (sInstance == null) {
                    sInstance = new PartyApplyChangeManagerCallback();
                }
            }
        }
        return sInstance;
    }


    public void addCallback(PartyApplyCallback callback) {
        // Created lazily; duplicates are kept, so a callback added twice is notified twice and
        // remove drops one entry per call.
        if (callbackList == null) {
            callbackList = new ArrayList<>();
        }
        callbackList.add(callback);
    }

    public void removeCallback(PartyApplyCallback callback) {
        if (callbackList != null) {
            callbackList.remove(callback);
        }
    }

    public void partyApplyChange(int state) {
        if (callbackList != null) {
            for (PartyApplyCallback partyCallback : callbackList) {
                partyCallback.partyChangeCallBack(state);
            }
        }
    }

    public interface PartyApplyCallback {
        void partyChangeCallBack(int state);
    }

}
