package com.tencent.imsdk.v2;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Tencent IM SDK (see V2TIMManager): groups, through the IM service's group/* calls. */
public class V2TIMGroupManager {
    static final V2TIMGroupManager INSTANCE = new V2TIMGroupManager();

    private V2TIMGroupManager() {
    }

    /** One result per ID, in order; an unknown group has result code 10010. */
    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        V2TIMManager.getInstance().call("group/infos", V2TIMManager.obj("groupIDs", groupIDList),
                d -> V2TIMManager.list(d, V2TIMGroupInfoResult::new), callback);
    }

    public void getJoinedGroupList(V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        V2TIMManager.getInstance().call("group/joined", new JsonObject(), d -> V2TIMManager.list(d, V2TIMGroupInfo::new), callback);
    }

    /**
     * All members at once (nextSeq is ignored, the result's is 0), those of the roles in filter
     * (V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_*: 0 all, else a mask).
     */
    public void getGroupMemberList(String groupID, int filter, long nextSeq,
                                   V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        V2TIMManager.getInstance().call("group/members", V2TIMManager.obj("groupID", groupID), d -> {
            List<V2TIMGroupMemberFullInfo> out = new ArrayList<>();
            for (V2TIMGroupMemberFullInfo m : V2TIMManager.<V2TIMGroupMemberFullInfo>list(d, V2TIMGroupMemberFullInfo::new)) {
                int bit = m.getRole() == V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER ? V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_OWNER
                        : m.getRole() == V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN ? V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ADMIN
                        : V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_COMMON;
                if (filter == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ALL || (filter & bit) != 0)
                    out.add(m);
            }
            return new V2TIMGroupMemberInfoResult(0, out);
        }, callback);
    }
}
