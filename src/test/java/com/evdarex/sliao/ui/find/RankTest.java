/*
 * Checks the rankings on the find tab and on their own screen, using three accounts whose balances
 * are set straight in the stub store. Spending in coin 1 orders the active list and income in coin
 * 2 orders the popular one. The tab shows each list's top name, and the rank screen holds one
 * fragment per list; names() reads a page's header champion followed by the rest from its adapter.
 */
package com.evdarex.sliao.ui.find;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdarex.datacenter.repository.beans.WorldRankInfoBean;
import com.evdarex.sliao.AppTest;
import com.evdarex.sliao.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import stubserver.Store;

/** The rankings (B2): the champions on the find tab, both rank lists in the server's order, the explanation. */
public class RankTest extends AppTest {
    private Store.Account account(String phone, String name) {
        Store.Account a = server.createAccount(phone, null, 1);
        // Setting the nickname on the store's account makes that name appear on the rank screens.
        a.nickName = name;
        return a;
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The names on a rank page: the header's (the first), then the grid's; empty until loaded. */
    private static List<String> names(WorldRankListActivity screen, int page) {
        List<String> names = new ArrayList<>();
        // Pages are looked up under the tag "f" plus the page index; a page not created yet gives
        // an empty list, so the wait keeps polling.
        if (screen.getSupportFragmentManager().findFragmentByTag("f" + page) == null)
            return names;
        RecyclerView rv = screen.getSupportFragmentManager().findFragmentByTag("f" + page).requireView().findViewById(R.id.rv_rank_list);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        LinearLayout header = adapter.getHeaderLayout();
        // The first child of the header is the champion row, and it counts only when visible.
        if (header.getChildAt(0).getVisibility() == View.VISIBLE)
            names.add(((TextView) header.findViewById(R.id.tv_active_user_name)).getText().toString());
        for (Object o : adapter.getData())
            names.add(((WorldRankInfoBean) o).getUser().getShowName());
        return names;
    }

    @Test
    public void theFindTabShowsTheChampionsAndTheListsRankByTodaysCoins() {
        Store.Account a = account("8613900000001", "A"), b = account("8613900000002", "B"), c = account("8613900000003", "C");
        // active: coins spent (coin 1); popular: income received (coin 2)
        server.store().change(a, 1, -500, "x");
        server.store().change(b, 1, -900, "x");
        server.store().change(c, 2, 300, "x");
        server.store().change(a, 2, 700, "x");
        launch();
        signIn("13800138000");
        click(R.id.rb_find);
        waitUntil(() -> text(R.id.tv_active_user_name).equals("B"));
        assertEquals("A", text(R.id.tv_hot_user_name));

        click(R.id.iv_active_user_avatar);
        WorldRankListActivity screen = waitFor(WorldRankListActivity.class);
        // Both pages must have loaded two names before their order is compared.
        waitUntil(() -> names(screen, 1).size() == 2 && names(screen, 0).size() == 2);
        // Page 1 holds the active list and page 0 the popular one.
        assertEquals(Arrays.asList("B", "A"), names(screen, 1));
        assertEquals(Arrays.asList("A", "C"), names(screen, 0));

        click(R.id.ibtn_right);
        // The explanation opens as a fragment tagged with the activity's class name plus
        // "_explain".
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag(WorldRankListActivity.class.getName() + "_explain"));
    }
}
