/*
 * Shows the members of a club or party group and returns the one the user taps to the calling
 * activity. initBeforeView reads the title, group id and group type from the intent. onViewCreated
 * builds the list and calls getClubList, which loads members for that type and puts a synthetic
 * all-members row first. Tapping row 0 returns the all-members choice and any other row returns
 * that member. Both paths put the same two result extras, set RESULT_OK and finish.
 */
package com.evdarex.sliao.ui.club;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.repository.beans.GroupMember;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GroupMemberSelectActivity extends BaseActivity {
    private static final String TITLE = "title";
    private BaseQuickAdapter<GroupMember,BaseViewHolder> applyAdapter;
    private long groupId;
    private String titleContext;
    private static final String GROUP_ID = "group_id";
    private static final String GROUP_TYPE= "group_type";
    public static final int TYPE_CLUB = 0;
    public static final int TYPE_PARTY = 1;
    private int groupType;


    /**
     * groupType should be TYPE_CLUB or TYPE_PARTY; any other value makes getClubList load nothing.
     */
    public static Bundle createBundle(String title, long groupId, int groupType) {
        Bundle data = new Bundle();
        data.putString(TITLE,title);
        data.putLong(GROUP_ID,groupId);
        data.putInt(GROUP_TYPE, groupType);
        return data;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_member_select;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // When extras are missing, the group id defaults to 0 and the type to -1. With type -1 the
        // list only ever shows the empty view.
        groupId = getIntent().getLongExtra(GROUP_ID,0);
        titleContext=getIntent().getStringExtra(TITLE);
        groupType=getIntent().getIntExtra(GROUP_TYPE,-1);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        ActionBar actionBar = findViewById(R.id.action_bar);
        RecyclerView rvPeople = findViewById(R.id.rv_people);
        actionBar.setTitle(titleContext);
        rvPeople.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL,false));
        (applyAdapter = new BaseQuickAdapter<GroupMember, BaseViewHolder>(R.layout.app_item_group_member_select) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, GroupMember item) {
                helper.setText(R.id.tv_user_name,item.getUserName());
                ImageView imageView = helper.getView(R.id.iv_user_avatar);
                // Members without an avatar URL show the default person icon instead of loading
                // one.
                if (item.getUrl() != null){
                    ImageUtil.getInstance().loadAvatar(getContext(), item.getUrl(),imageView,null);
                }else {
                    imageView.setImageResource(R.mipmap.app_all_person_icon);
                }
            }
        }).setEmptyView(View.inflate(this, R.layout.app_item_common_message_empty,null));
        applyAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Row 0 is the all-members entry that getClubList inserts ahead of the loaded members.
            // Every other position maps straight to that member in the adapter data.
            if (position != 0){
                selectUser((GroupMember) adapter.getData().get(position));
            }else {
                selectAllUser();
            }
        });
        rvPeople.setAdapter(applyAdapter);
        getClubList();



    }
    @SuppressLint("CheckResult")
    private void getClubList(){
            // The two cases differ only in the repository call. Unknown types fall through without
            // any request.
            switch (groupType){
                case TYPE_CLUB:
                    WorldRepository.getInstance().getGroupAtMembers(groupId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(list -> {
                                GroupMember groupMember = new GroupMember();
                                groupMember.setUserName(getString(R.string.app_all_person));
                                // Inserting the all-members row at index 0 is what the click
                                // listener depends on. This needs the returned list to accept
                                // add().
                                list.add(0,groupMember);
                                applyAdapter.setList(list);
                            },throwable -> CommonUtil.toastThrowable(Utils.getApp(),throwable));
                    break;
                case TYPE_PARTY:
                    WorldRepository.getInstance().getPartyGroupAtMembers(groupId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(list -> {
                                GroupMember groupMember = new GroupMember();
                                groupMember.setUserName(getString(R.string.app_all_person));
                                list.add(0,groupMember);
                                applyAdapter.setList(list);
                            },throwable -> CommonUtil.toastThrowable(Utils.getApp(),throwable));
                    break;
            }


    }

    private void selectUser(GroupMember item) {
        Intent returnData = new Intent();
        returnData.putExtra("user_namecard_select",item.getUserName());
        // The caller receives the member's server id converted to an IM id, under the same keys
        // that selectAllUser uses.
        returnData.putExtra("user_id_select", IDConverterUtil.getIMIdByServerId(item.getUserId()));
        setResult(RESULT_OK,returnData);
        finish();
    }
    private void selectAllUser(){
        Intent returnData = new Intent();
        returnData.putExtra("user_namecard_select",getString(R.string.app_all_person));
        // The id extra carries a fixed literal instead of a converted user id, with the localized
        // all-members name as the display name.
        returnData.putExtra("user_id_select","__kImSDK_MesssageAtALL__");
        setResult(RESULT_OK,returnData);
        finish();
    }
    /**
     * Source-only annotation listing the allowed group type constants, used for lint checks on int
     * values.
     */
    @IntDef({
            TYPE_CLUB,
            TYPE_PARTY,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface GroupType{}

}
