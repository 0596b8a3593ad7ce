package com.tencent.imsdk.v2;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

/** Stand-in for the Tencent IM SDK (see V2TIMManager): conversations, through the IM service's conversation/* calls. */
public class V2TIMConversationManager {
    static final V2TIMConversationManager INSTANCE = new V2TIMConversationManager();
    V2TIMConversationListener listener;

    private V2TIMConversationManager() {
    }

    public void setConversationListener(V2TIMConversationListener listener) {
        this.listener = listener;
    }

    /** count conversations from index nextSeq on: pinned ones first, then the latest first. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        V2TIMManager.getInstance().call("conversation/list", new JsonObject(), d -> {
            List<V2TIMConversation> all = V2TIMManager.list(d, V2TIMConversation::new);
            all.sort(Comparator.comparing(V2TIMConversation::isPinned).thenComparing(V2TIMConversation::getOrderKey).reversed());
            // Every page fetches the whole list again and slices it, so nextSeq here is a plain
            // index rather than the SDK's paging cursor.
            int from = (int) Math.min(nextSeq, all.size()), to = Math.min(all.size(), from + count);
            return new V2TIMConversationResult(to, to == all.size(), all.subList(from, to));
        }, callback);
    }

    /** conversationID: "c2c_" + userID or "group_" + groupID; code 10007 when there is none. */
    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        V2TIMManager.getInstance().call("conversation/get", V2TIMManager.obj("conversationID", conversationID),
                d -> new V2TIMConversation(d.getAsJsonObject()), callback);
    }

    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        JsonObject body = V2TIMManager.obj("conversationID", conversationID);
        body.addProperty("pinned", isPinned);
        V2TIMManager.getInstance().call("conversation/pin", body, null, V2TIMManager.wrap(callback));
    }

    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        V2TIMMessageManager.conversationCall("conversation/delete", conversationID, callback);
    }
}
