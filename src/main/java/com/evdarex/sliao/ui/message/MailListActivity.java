/*
 * Shows the user's contacts as a list grouped under letter rows, with a separate group of the
 * user's artists kept at the top. Contacts are read synchronously from WorldRepository on creation
 * and rebuilt whenever a FriendListChangeEvent arrives on the main thread. Pull-to-refresh only
 * asks the repository to refresh and does not touch the list itself. Each rebuild replaces all
 * rows and then prepends the cached artist rows. The artist rows are fetched once per activity
 * instance. A side bar of letters scrolls the list to the matching letter row.
 */
package com.evdarex.sliao.ui.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.FriendListChangeEvent;
import com.evdarex.datacenter.manager.contact.WorldContactBean;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.message.bean.MailListBean;
import com.evdarex.sliao.ui.message.bean.MailTuser;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.ui.view.SideBar;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MailListActivity extends BaseActivity {
    private ActionBar actionBar;
    private SmartRefreshLayout refreshSRL;
    private RecyclerView userRV;
    private LinearLayoutManager mLayoutManager;
    private BaseQuickAdapter<MailListBean, BaseViewHolder> mAdapter;
    private SideBar sidebarM;
    private TextView dialogTV;
    /**
     * Set when the artist request starts and never cleared, so it marks that the request has
     * already been issued.
     */
    private Disposable disposable;
    /**
     * Cached artist rows: a label row followed by one row per artist. It stays null until the
     * first artist response and is reused on every later rebuild.
     */
    private List<MailListBean> avatarListBeans;
    private boolean isFirst = false;


    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Registered here and unregistered in onDestroyView; until then each FriendListChangeEvent
        // rebuilds the list.
        WorldRepository.getInstance().getEventBus().register(this);
        actionBar = findViewById(R.id.action_bar);
        refreshSRL = findViewById(R.id.srl_refresh);
        userRV = findViewById(R.id.rv_user);
        sidebarM = findViewById(R.id.m_sidebar);
        dialogTV = findViewById(R.id.tv_dialog);
        refreshSRL.setRefreshHeader(new ClassicsHeader(this));
        refreshSRL.setOnRefreshListener(refreshLayout -> refreshFriendList());

        (mAdapter = new BaseQuickAdapter<MailListBean, BaseViewHolder>(R.layout.app_item_mail_list) {
            @Override
            protected void convert(BaseViewHolder helper, MailListBean item) {
                // A row carries either a user or a letter label. A user row shows the avatar and
                // name group and hides the label text. A label row does the reverse.
                if (item.gettUser() != null) {
                    helper.setGone(R.id.gp_user, false);
                    helper.setGone(R.id.tv_user_type, true);

                    ImageUtil.getInstance().loadAvatar(MailListActivity.this, item.gettUser().gettUser().getPortrait(), helper.getView(R.id.iv_user_avatar), null);
                    TextView userName = helper.getView(R.id.tv_user_name);
                    userName.setText(item.gettUser().gettUser().getShowName());

                    // When a master name is shown beside the user name, the name is capped at
                    // 107dp instead of 171dp so that both fit on one line.
                    if (item.gettUser().getMaster() != null) {
                        helper.setText(R.id.tv_master_name, item.gettUser().getMaster().getShowName());
                        helper.setGone(R.id.tv_master_name, false);
                        userName.setMaxWidth(SizeUtils.dp2px(107f));

                    } else {
                        helper.setGone(R.id.tv_master_name, true);
                        userName.setMaxWidth(SizeUtils.dp2px(171f));
                    }

                } else if (item.getWords() != null) {
                    helper.setGone(R.id.gp_user, true);
                    helper.setGone(R.id.tv_user_type, false);
                    helper.setGone(R.id.tv_master_name, true);
                    helper.setText(R.id.tv_user_type, item.getWords());
                }
            }
        }).setHeaderWithEmptyEnable(true);
        mAdapter.setEmptyView(View.inflate(this, R.layout.app_item_common_message_empty, null));
        mAdapter.addChildClickViewIds(R.id.iv_user_avatar);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            MailListBean item = mAdapter.getItem(position);
            if (view.getId() == R.id.iv_user_avatar) {
                RouterUtil.getInstance().toUserHomeActivity(MailListActivity.this, item.gettUser().gettUser().getUserId());
            }
        });

        // Only user rows open a private chat. Taps on letter label rows do nothing.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            MailListBean item = mAdapter.getItem(position);
            if (item.gettUser() != null) {
                RouterUtil.getInstance().toPrivateChat(MailListActivity.this, item.gettUser().gettUser().getUserId());
            }
        });

        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        userRV.setLayoutManager(mLayoutManager);
        userRV.setAdapter(mAdapter);
        sidebarM.setTextDialog(dialogTV);
        sidebarM.setOnWordsChangeListener(words -> {
            // "\u2191" and "\u2606" both jump to the top of the list
            if ("\u2191".equals(words)) {
                mLayoutManager.scrollToPositionWithOffset(0, 0);
            } else if ("\u2606".equals(words)) {
                mLayoutManager.scrollToPositionWithOffset(0, 0);
            } else {
                // Linear scan over the current rows, including any artist rows at the top, so the
                // index found is the real adapter position. If no row carries that letter, the
                // list does not scroll.
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    String rowWords = mAdapter.getData().get(i).getWords();
                    if (rowWords != null && rowWords.equals(words)) {
                        mLayoutManager.scrollToPositionWithOffset(i, 0);
                        break;
                    }
                }
            }
        });
        getFriendList();
    }

    private void getMyArtist() {
        // Only one artist request is ever made per activity instance, because disposable is not
        // reset after the response or an error.
        if (disposable != null) {
            return;
        }
        disposable = WorldRepository.getInstance().getMyArtist()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(myArtistBean -> {
                            // A fresh list replaces the cache even when there are no artists. An
                            // empty list is then cached, and later rebuilds prepend nothing
                            // instead of requesting again.
                            avatarListBeans = new ArrayList<>();
                            if (myArtistBean.getUsers().length > 0) {
                                MailListBean headerBean = new MailListBean();
                                headerBean.setWords("主人游戏");
                                avatarListBeans.add(headerBean);

                                for (TUser tUser : myArtistBean.getUsers()) {
                                    MailListBean bean = new MailListBean();
                                    MailTuser mailTuser = new MailTuser();
                                    mailTuser.settUser(tUser);
                                    bean.settUser(mailTuser);
                                    avatarListBeans.add(bean);
                                }
                                // Inserted at position 0 so the artist group sits above the
                                // letter-grouped contacts already in the adapter.
                                mAdapter.addData(0, avatarListBeans);
                            }
                        }
                        , CommonUtil::toastThrowable
                );
    }

    private void getFriendList() {
        // Reads the repository's current friend list synchronously and builds the rows right away,
        // without waiting for a network refresh.
        List<WorldContactBean> contactBeans = WorldRepository.getInstance().getFriendList();
        preformTUser(contactBeans);
    }

    private void refreshFriendList() {
        // The emitted value is ignored and the list is not touched here. doFinally stops the
        // refresh animation whether the call succeeds or fails.
        WorldRepository.getInstance().refreshFriendList()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> refreshSRL.finishRefresh())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(Functions.emptyConsumer()
                        , throwable -> CommonUtil.toastThrowable(this, throwable)
                );
    }

    /**
     * Turns contacts into rows. Each contact keeps its master. Contacts are sorted by pinyin, and
     * a letter row is inserted wherever the letter changes. For example, letters A, A, B give: A
     * label, user1, user2, B label, user3. An empty input yields no rows, so the empty view is
     * shown.
     */
    private void preformTUser(List<WorldContactBean> beans) {
        List<MailTuser> list = new ArrayList<>();
        for (WorldContactBean bean : beans) {
            MailTuser tUser = new MailTuser();
            tUser.settUser(bean.getUser());
            tUser.setMaster(bean.getMaster());
            list.add(tUser);
        }

        // Sorting by pinyin brings equal letters next to each other. The grouping below relies on
        // that, since it only compares each contact with the one before it.
        Collections.sort(list, (o1, o2) -> o1.getPinyin().compareTo(o2.getPinyin()));
        List<MailListBean> listBeans = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // The first contact always starts a group, because it has no previous contact to
            // compare with.
            if (i == 0) {
                MailListBean bean = new MailListBean();
                bean.setWords(list.get(0).getLetter());
                listBeans.add(bean);
                MailListBean bean2 = new MailListBean();
                bean2.settUser(list.get(0));
                listBeans.add(bean2);
            } else {
                if (list.get(i - 1).getLetter().equals(list.get(i).getLetter())) {
                    MailListBean bean = new MailListBean();
                    bean.settUser(list.get(i));
                    listBeans.add(bean);
                } else {
                    MailListBean bean = new MailListBean();
                    bean.setWords(list.get(i).getLetter());
                    listBeans.add(bean);
                    MailListBean bean2 = new MailListBean();
                    bean2.settUser(list.get(i));
                    listBeans.add(bean2);
                }
            }
        }

        // setList replaces every row, including previously prepended artist rows. That is why the
        // artist rows are added again afterward and not before.
        mAdapter.setList(listBeans);

        // On the first build the artist rows are requested and arrive later. On every later
        // rebuild the cached rows are prepended right away.
        if (avatarListBeans == null) {
            getMyArtist();
        } else {
            mAdapter.addData(0, avatarListBeans);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WorldRepository.getInstance().getEventBus().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendListChangeEvent(FriendListChangeEvent event) {
        preformTUser(event.getData());
    }

    @Override
    protected int getLayoutId() {
        // Layout that supplies the action bar, refresh layout, recycler view, side bar, dialog
        // text and status bar view used above.
        return R.layout.app_activity_mail_list;
    }

    @Override
    protected int getStatusBarId() {
        // View in the layout that BaseActivity uses as the status bar area.
        return R.id.vw_status;
    }
}
