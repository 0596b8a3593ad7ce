/*
 * Queues club party-creation notifications delivered by VerifyRepository and hands them out oldest
 * first. handleNotify parses matching messages into objects, appends them and pings the listener;
 * getNotify removes and returns the head; a logout event empties the queue.
 */
package com.evdarex.datacenter.manager;

import com.google.gson.Gson;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.notify.system.SystemPartyClubCreatedNotify;
import com.evdarex.datacenter.repository.INotifyHandler;
import com.evdarex.datacenter.repository.VerifyRepository;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorldClubPartyNotifyManager implements INotifyHandler {
    private static volatile WorldClubPartyNotifyManager sInstance;

    private final List<SystemPartyClubCreatedNotify> mNotifies = new LinkedList<>();
    private WorldClubPartyNotifyManagerListener mListener;

    public interface WorldClubPartyNotifyManagerListener {
        void onNotifyAdded();
    }

    public void setListener(WorldClubPartyNotifyManagerListener listener) {
        mListener = listener;
    }

    private WorldClubPartyNotifyManager() {
        // Both the logout subscription and the notify handler are registered on VerifyRepository,
        // once per singleton.
        VerifyRepository.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().addNotifyHandler(this);
    }


    public static WorldClubPartyNotifyManager getInstance() {
        if (sInstance == null) {
            synchronized (WorldClubPartyNotifyManager.class) {
                if (sInstance == null) {
                    sInstance = new WorldClubPartyNotifyManager();
                }
            }
        }
        return sInstance;
    }


    /**
     * Each notification is returned once, in arrival order; null means the queue is empty.
     */
    public SystemPartyClubCreatedNotify getNotify() {
        if (mNotifies.size() == 0) {
            return null;
        }
        return mNotifies.remove(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent logoutEvent) {
        mNotifies.clear();
    }

    @Override
    public void handleNotify(String code, MQTTEvent event) {
        // Notifications with any other code are ignored.
        if (code.equals("002001004000")) {
            mNotifies.add(new Gson().fromJson(event.getMessage(), SystemPartyClubCreatedNotify.class));
            // Reading the listener into a local keeps a setListener(null) between the check and
            // the call from causing a null dereference.
            WorldClubPartyNotifyManagerListener listener = mListener;
            if (listener != null) {
                listener.onNotifyAdded();
            }
        }
    }

}
