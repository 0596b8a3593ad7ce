/*
 * Process-wide relay that tells every registered PartyCallback, in registration order, which party
 * changed and which of five actions applies to it. The PartyOptional annotation limits the state
 * to the listed constants at lint time only.
 */
package com.evdarex.sliao.ui.find.party.widget;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class PartyChangeManagerCallback {
    public static final int PARTY_DETAIL_OPTIONAL_FINISH = 0;
    public static final int PARTY_DETAIL_OPTIONAL_CANCEL = 1;
    public static final int PARTY_DETAIL_OPTIONAL_DELETE = 2;
    public static final int PARTY_DETAIL_OPTIONAL_CANCEL_APPLY = 3;
    public static final int PARTY_DETAIL_OPTIONAL_RELEASE = 4;

    /**
     * SOURCE retention means the annotation is dropped at compile time; it only lets lint flag
     * ints outside these five values, and nothing rejects them at runtime.
     */
    @IntDef({
            PARTY_DETAIL_OPTIONAL_FINISH, PARTY_DETAIL_OPTIONAL_CANCEL,
            PARTY_DETAIL_OPTIONAL_DELETE, PARTY_DETAIL_OPTIONAL_CANCEL_APPLY, PARTY_DETAIL_OPTIONAL_RELEASE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface PartyOptional {
    }

    private static volatile PartyChangeManagerCallback sInstance;

    private List<PartyCallback> callbackList;

    /**
     * Volatile plus double-checked locking yields one shared instance without locking on every
     * call.
     */
    public static PartyChangeManagerCallback getInstance() {
        if (sInstance == null) {
            synchronized (PartyChangeManagerCallback.class) {
                if (sInstance == null) {
                    sInstance = new PartyChangeManagerCallback();
                }
            }
        }
        return sInstance;
    }

    public void addCallback(PartyCallback callback) {
        // Lazily created; adding the same callback twice means two notifications, and remove drops
        // one entry.
        if (callbackList == null) {
            callbackList = new ArrayList<>();
        }
        callbackList.add(callback);
    }

    public void removeCallback(PartyCallback callback) {
        if (callbackList != null) {
            callbackList.remove(callback);
        }
    }

    public void partyChange(long partyId, @PartyOptional int state) {
        if (callbackList != null) {
            for (PartyCallback partyCallback : callbackList) {
                partyCallback.partyChangeCallBack(partyId, state);
            }
        }
    }

    public interface PartyCallback {
        void partyChangeCallBack(long partyId, @PartyOptional int state);
    }

}
