package com.evdarex.sliao.ui.main;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import static org.junit.Assert.assertEquals;

import com.evdarex.sliao.AppTest;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.video.videolist.VideoListAdapter;
import com.evdarex.sliao.ui.home.HomeFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import stubserver.Store;

/** The main screen from the start with a signed-in account. */
public class MainScreenTest extends AppTest {
    @Test
    public void theMainScreenShowsItsTabsAndTheHomeListOfOtherUsers() {
        Store.Account her = server.createAccount("8613800000001", null, 0);
        her.latitude = 30.0;
        her.longitude = 120.0;
        launch();
        MainActivity main = signIn("13800138000");
        RecyclerView list = homeList(main);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((VideoListAdapter) list.getAdapter()).getItem(i).getUser().getShowName());
        }
        assertEquals(List.of(her.nickName), names);
    }

    private static RecyclerView homeList(MainActivity main) {
        Fragment home = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).findFirst().get();
        Fragment nearby = home.getChildFragmentManager().findFragmentByTag("f0");
        return find(nearby.requireView().findViewById(R.id.avlpv_video));
    }

    private static RecyclerView find(android.view.View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView r = find(g.getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }
}
