/*
 * Robolectric tests of the per-user database reached through the proxy singletons. Before each
 * test the database of user "42" is opened and after it closed again, and every proxy call returns
 * a reactive Single that the test waits on with blockingGet. The tests check that data survives a
 * close and reopen, that another user's database is separate, that opening and closing post events
 * on the helper's EventBus, how unread counts and paging behave, and which writes replace a row
 * and which add to it.
 */
package com.evdarex.datacenter.db;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TConversation;
import com.evdarex.datacenter.db.entity.TIMGroup;
import com.evdarex.datacenter.db.entity.TInteractive;
import com.evdarex.datacenter.db.entity.TNotify;
import com.evdarex.datacenter.db.entity.TParty;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.event.ClosedEvent;
import com.evdarex.datacenter.db.event.OpenedEvent;
import com.evdarex.datacenter.proxy.ConversationProxy;
import com.evdarex.datacenter.proxy.GroupInfoProxy;
import com.evdarex.datacenter.proxy.InteractiveProxy;
import com.evdarex.datacenter.proxy.NotifyProxy;
import com.evdarex.datacenter.proxy.PartyExtInfoProxy;
import com.evdarex.datacenter.proxy.PartyInfoProxy;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs with a plain Application instead of the app's own, so only what setUp initialises is in
 * place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseHelperTest {

    public static class Events {
        final List<String> seen = new ArrayList<>();

        @Subscribe
        public void onOpened(OpenedEvent event) {
            seen.add("opened");
        }

        @Subscribe
        public void onClosed(ClosedEvent event) {
            seen.add("closed");
        }
    }

    @Before
    public void setUp() {
        Utils.init(RuntimeEnvironment.getApplication());
        // Any main-thread step then runs at once on the calling thread instead of being queued on
        // the main looper while blockingGet waits.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // blockingGet makes setUp wait until the database is open before the test body starts.
        DatabaseHelper.getInstance().openAsync("42").blockingGet();
    }

    @After
    public void tearDown() {
        // Closing here keeps one test's open database out of the next; the reset then restores the
        // normal main-thread scheduler.
        DatabaseHelper.getInstance().closeAsync().blockingGet();
        RxAndroidPlugins.reset();
    }

    /**
     * Only the id and nickname are set; every other field keeps the entity's default.
     */
    private static TUser user(long id, String nickName) {
        TUser user = new TUser();
        user.setUserId(id);
        user.setNickName(nickName);
        return user;
    }

    @Test
    public void aUsersDatabaseKeepsUsersAndConversationsAcrossCloseAndReopen() {
        Events events = new Events();
        // Registered before the close and reopen, and the later assertion proves those two are the
        // only events posted during the test.
        DatabaseHelper.getInstance().getEventBus().register(events);
        UserInfoProxy users = UserInfoProxy.getInstance();
        users.addOrUpdateList(Arrays.asList(user(1, "a"), user(2, "b"))).blockingGet();
        // addOrUpdateList replaces a stored user as a whole.
        users.addOrUpdateList(Arrays.asList(user(1, "a2"))).blockingGet();
        ConversationProxy conversations = ConversationProxy.getInstance();
        conversations.setAtMessageId("c1", "m1").blockingGet();
        conversations.setLastCloseClubTaskTime("c1", 5L).blockingGet();
        GroupInfoProxy.getInstance().addOrUpdateList(Arrays.asList(new TIMGroup(9, "p_9", "club", null))).blockingGet();

        DatabaseHelper.getInstance().closeAsync().blockingGet();
        // While closed, doDB throws DatabaseException instead of running the query.
        assertThrows(DatabaseException.class, () -> DatabaseHelper.getInstance().doDB(db -> db.userDao().selectByUserId(1)));
        DatabaseHelper.getInstance().openAsync("42").blockingGet();
        // One event for the close and one for the reopen, closed first.
        assertEquals(Arrays.asList("closed", "opened"), events.seen);

        // The result keeps the order of the requested ids and holds null for a missing one: for
        // [2, 3, 1] it gives "b", null, then "a2", the later write for user 1.
        List<TUser> found = users.getByUserIds(Arrays.asList(2L, 3L, 1L)).blockingGet();
        assertEquals("b", found.get(0).getNickName());
        assertNull(found.get(1));
        assertEquals("a2", found.get(2).getNickName());
        // Both fields were written by separate calls and both are present, so the second call did
        // not wipe the first.
        TConversation conversation = conversations.getById("c1").blockingGet().get();
        assertEquals("m1", conversation.getAtMessageId());
        assertEquals(5L, conversation.getLastCloseClubTaskTime());
        assertEquals("club", GroupInfoProxy.getInstance().getByIMId("p_9").blockingGet().get().getGroupName());

        // Another user's database holds none of it.
        DatabaseHelper.getInstance().openAsync("43").blockingGet();
        // User 43's database is opened without closing 42 first, and user 1 is not found in it.
        assertFalse(users.getByUserId(1).blockingGet().isPresent());
    }

    @Test
    public void notifiesAndInteractivesCountUnreadUntilMarkedReadAndDeleteById() {
        NotifyProxy notifies = NotifyProxy.getInstance();
        TNotify first = new TNotify();
        first.setType("002001000000");
        first.setTime(100);
        TNotify second = new TNotify();
        second.setType("002001000000");
        second.setTime(200);
        notifies.add(first).blockingGet();
        notifies.add(second).blockingGet();
        // add fills in the generated id on the object passed in, and the later row gets the larger
        // id.
        assertTrue(second.getId() > first.getId());
        TNotify other = new TNotify();
        other.setType("002001000001");
        // A notify with a different type makes add fail, and the two stored rows are untouched, as
        // the count of 2 shows.
        assertThrows(RuntimeException.class, () -> notifies.add(other).blockingGet());
        assertEquals(2, (int) notifies.getNotifyUnreadNum().blockingGet());
        // The second notify comes back, which is both the one with the larger time and the one
        // added last.
        assertEquals(200, notifies.getLastNotify().blockingGet().get().getTime());
        // Deleting by id also lowers the unread count, from 2 to 1.
        notifies.deleteById(second.getId()).blockingGet();
        assertEquals(1, (int) notifies.getNotifyUnreadNum().blockingGet());
        notifies.markAllNotifyReaded().blockingGet();
        assertEquals(0, (int) notifies.getNotifyUnreadNum().blockingGet());

        InteractiveProxy interactives = InteractiveProxy.getInstance();
        for (int i = 1; i <= 3; i++) {
            TInteractive interactive = new TInteractive();
            // Times 10, 20 and 30, all on moment id 7.
            interactive.setTime(i * 10);
            interactive.setMomentId(7);
            interactives.add(interactive).blockingGet();
        }
        assertEquals(3, (int) interactives.getUnreadNum().blockingGet());
        // With null and 2 it returns the two newest, 30 then 20, newest first.
        List<TInteractive> page = interactives.getListByPage(null, 2).blockingGet();
        assertEquals(Arrays.asList(30L, 20L), Arrays.asList(page.get(0).getTime(), page.get(1).getTime()));
        interactives.deleteById(page.get(0).getId()).blockingGet();
        interactives.markAllRead().blockingGet();
        assertEquals(0, (int) interactives.getUnreadNum().blockingGet());
        // markAllRead changes read state only; of the three rows one was deleted, leaving 2.
        assertEquals(2, interactives.getAll().blockingGet().size());
    }

    @Test
    public void partiesAreReplacedAndTheirApplyCountsAddUpUntilCleared() {
        TParty party = new TParty();
        party.setId(5);
        party.setName("old");
        PartyInfoProxy.getInstance().addOrUpdateList(Arrays.asList(party)).blockingGet();
        // The same object is renamed and stored again, and the read-back shows the second store
        // replaced the row with id 5.
        party.setName("new");
        PartyInfoProxy.getInstance().addOrUpdateList(Arrays.asList(party)).blockingGet();
        assertEquals("new", PartyInfoProxy.getInstance().getById(5).blockingGet().get().getName());

        PartyExtInfoProxy ext = PartyExtInfoProxy.getInstance();
        ext.addApplyUnreadNum(5, 2).blockingGet();
        ext.addApplyUnreadNum(5, 4).blockingGet();
        ext.addApplyUnreadNum(6, 1).blockingGet();
        // Apply counts accumulate instead of replacing: 2 + 4 gives 6 for party 5, party 7 was
        // never touched and reads 0, and the list follows the order of the requested ids.
        assertEquals(Arrays.asList(6, 0, 1), ext.getApplyUnreadNums(Arrays.asList(5L, 7L, 6L)).blockingGet());
        // Clearing sets one party's count back to 0 and leaves party 6 at 1.
        ext.clearApplyUnreadNum(5).blockingGet();
        assertEquals(0, (int) ext.getApplyUnreadNum(5).blockingGet());
        assertEquals(1, (int) ext.getApplyUnreadNum(6).blockingGet());
    }
}
