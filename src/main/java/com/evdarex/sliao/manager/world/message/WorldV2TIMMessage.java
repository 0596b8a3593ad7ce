/*
 * Presents a world chat-room message fetched from the server (a WorldServerMessageBean) together
 * with the sender's local user record as an IM SDK V2TIMMessage, so code written for V2TIMMessage
 * can display it. ID, sequence, time, sender account, group and cloud data come straight from the
 * server bean, while nickname, remark and avatar come from the sender record and are null when
 * there is none. Read, peer-read and send status are fixed, and the setters for unread-count,
 * last-message and cloud data have no effect. The first body item alone decides the element type,
 * and each typed getter builds a new element from it through getElem on every call.
 */
package com.evdarex.sliao.manager.world.message;

import com.blankj.utilcode.util.EncryptUtils;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFaceElem;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMLocationElem;
import com.tencent.imsdk.v2.V2TIMMergerElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.imsdk.v2.V2TIMVideoElem;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.SelfRepository;

import java.util.ArrayList;
import java.util.List;

public class WorldV2TIMMessage extends V2TIMMessage
{
    //服务器消息
    private final WorldServerMessageBean serverMessage;
    //发送者
    private final TUser sender;
    //本地自定义值
    private String localCustomData;
    private int localCustomInt;

    /**
     * The sender may be null, and the sender-based getters check for that. serverMessage is
     * dereferenced without a check, so it must be non-null.
     */
    public WorldV2TIMMessage(WorldServerMessageBean serverMessage, TUser sender)
    {
        this.serverMessage = serverMessage;
        this.sender = sender;
        // Starts as an empty string, so getLocalCustomData returns "" rather than null until it is
        // set.
        localCustomData = "";
        localCustomInt = 0;
    }

    @Override
    public String getMsgID() {
        // The message ID is the server sequence number as a decimal string: sequence 1024 gives
        // "1024", and getSeq returns the same number as a long.
        return String.valueOf(serverMessage.getMsgSeq());
    }

    @Override
    public long getTimestamp() {
        return serverMessage.getMsgTime();
    }

    @Override
    public String getSender() {
        return serverMessage.getFrom_Account();
    }

    @Override
    public String getUserID() {
        return null;
    }

    @Override
    public String getNickName() {
        return sender == null ? null : sender.getNickName();
    }

    @Override
    public String getFriendRemark() {
        return sender == null ? null : sender.getRemark();
    }

    @Override
    public boolean isPeerRead() {
        // Fixed to true, so every world message counts as read by the peer and by the user.
        return true;
    }

    @Override
    public boolean isRead() {
        return true;
    }

    @Override
    public int getStatus() {
        // A message built from the server bean is always reported as successfully sent.
        return V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
    }

    @Override
    public boolean isExcludedFromUnreadCount() {
        return false;
    }

    /**
     * The value is dropped, so isExcludedFromUnreadCount keeps returning false.
     */
    @Override
    public void setExcludedFromUnreadCount(boolean excludedFromUnreadCount) {

    }

    @Override
    public boolean isExcludedFromLastMessage() {
        return false;
    }

    @Override
    public void setExcludedFromLastMessage(boolean excludedFromLastMessage) {

    }

    @Override
    public String getFaceUrl() {
        return sender == null ? null : sender.getPortrait();
    }

    @Override
    public String getGroupID() {
        return serverMessage.getGroupId();
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int getElemType() {
        // An empty body yields V2TIM_ELEM_TYPE_NONE. Only index 0 is read, so a body of text then
        // image reports TEXT.
        if(serverMessage.getMsgBody().length > 0) {
            // Type strings not listed here fall through to NONE. The server's "TIMVideoFileElem"
            // maps to the SDK video type.
            switch (serverMessage.getMsgBody()[0].getMsgType()) {
                case "TIMTextElem":
                    return V2TIMMessage.V2TIM_ELEM_TYPE_TEXT;
                case "TIMCustomElem":
                    return V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM;
                case "TIMImageElem":
                    return V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE;
                case "TIMSoundElem":
                    return V2TIMMessage.V2TIM_ELEM_TYPE_SOUND;
                case "TIMVideoFileElem":
                    return V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO;
                case "TIMFileElem":
                    return V2TIMMessage.V2TIM_ELEM_TYPE_FILE;
                case "TIMLocationElem":
                    return V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION;
                case "TIMFaceElem":
                    return V2TIMMessage.V2TIM_ELEM_TYPE_FACE;
            }
        }
        return V2TIMMessage.V2TIM_ELEM_TYPE_NONE;
    }

    @Override
    public V2TIMTextElem getTextElem() {
        if(getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT){
            // The type check uses the same strings as the switch in getElem, so index 0 is built
            // by the matching case. Each call creates a new element object.
            return (V2TIMTextElem) getElem(0);
        }
        return null;
    }

    @Override
    public V2TIMCustomElem getCustomElem() {
        if(getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM){
            return (V2TIMCustomElem) getElem(0);
        }
        return null;
    }

    @Override
    public V2TIMImageElem getImageElem() {
        if(getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE){
            return (V2TIMImageElem) getElem(0);
        }
        return null;
    }

    @Override
    public V2TIMSoundElem getSoundElem() {
        if(getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_SOUND){
            return (V2TIMSoundElem) getElem(0);
        }
        return null;
    }

    @Override
    public V2TIMVideoElem getVideoElem() {
        if(getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO){
            return (V2TIMVideoElem) getElem(0);
        }
        return null;
    }

    @Override
    public V2TIMFileElem getFileElem() {
        if(getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_FILE){
            return (V2TIMFileElem) getElem(0);
        }
        return null;
    }

    @Override
    public V2TIMLocationElem getLocationElem() {
        if(getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION){
            return (V2TIMLocationElem) getElem(0);
        }
        return null;
    }

    @Override
    public V2TIMFaceElem getFaceElem() {
        if(getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_FACE){
            return (V2TIMFaceElem) getElem(0);
        }
        return null;
    }

    @Override
    public V2TIMGroupTipsElem getGroupTipsElem() {
        // Group tips, merged-message and offline-push data are never built from the server bean.
        return null;
    }

    @Override
    public V2TIMMergerElem getMergerElem() {
        return null;
    }

    @Override
    public V2TIMOfflinePushInfo getOfflinePushInfo() {
        return null;
    }

    @Override
    public String getLocalCustomData() {
        return localCustomData;
    }

    @Override
    public void setLocalCustomData(String localCustomData) {
        this.localCustomData = localCustomData;
    }

    @Override
    public int getLocalCustomInt() {
        return localCustomInt;
    }

    @Override
    public void setLocalCustomInt(int localCustomInt) {
        this.localCustomInt = localCustomInt;
    }

    @Override
    public String getCloudCustomData() {
        String cloudCustomData = this.serverMessage.getCloudCustomData();
        // A missing cloud value is turned into "", so callers always get a string.
        return cloudCustomData == null ? "" : cloudCustomData;
    }

    @Override
    public void setCloudCustomData(String cloudCustomData) {

    }

    @Override
    public String getNameCard() {
        return null;
    }

    @Override
    public boolean isSelf() {
        // True only when the sender is known and its user ID equals that of the locally stored
        // self user. A null sender counts as not self, and the self record is read on each call.
        return sender != null && sender.getUserId() == SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
    }

    @Override
    public List<String> getGroupAtUserList() {
        // A new empty list on each call, so this message reports no @-mentioned users.
        return new ArrayList<>();
    }

    @Override
    public long getSeq() {
        return serverMessage.getMsgSeq();
    }

    @Override
    public long getRandom() {
        return serverMessage.getRandom();
    }

    /**
     * Builds the SDK element for the body item at index, linked to this message and that index. It
     * returns null when index is at or past the body length, or when the type string is not
     * handled.
     */
    V2TIMElem getElem(int index){
        if(index>=serverMessage.getMsgBody().length){
            return null;
        }
        WorldServerMessageBean.MsgBody msgBody = serverMessage.getMsgBody()[index];
        switch (msgBody.getMsgType()) {
            case "TIMTextElem": {
                WorldServerMessageBean.MsgBody.MsgContent msgContent = msgBody.getMsgContent();
                WorldV2TIMTextElem elem = new WorldV2TIMTextElem(this, index);
                elem.setText(msgContent.getText());
                return elem;
            }
            case "TIMCustomElem": {
                WorldServerMessageBean.MsgBody.MsgContent msgContent = msgBody.getMsgContent();
                WorldV2TIMCustomElem elem = new WorldV2TIMCustomElem(this, index);
                // The custom payload string is turned into bytes with no-argument getBytes, which
                // uses the platform default charset.
                elem.setData(msgContent.getData().getBytes());
                elem.setDescription(msgContent.getDesc());
                return elem;
            }
            case "TIMImageElem": {
                WorldV2TIMImageElem elem = new WorldV2TIMImageElem(this, index);
                List<WorldV2TIMImageElem.WorldV2TIMImage> imageList = new ArrayList<>(msgBody.getMsgContent().getImageInfoArray().length);
                for (WorldServerMessageBean.MsgBody.MsgContent.ImageInfo imageInfo : msgBody.getMsgContent().getImageInfoArray()) {
                    int type;
                    // Server image type 2 maps to large, 3 to thumbnail, and any other code to
                    // origin: an entry of type 3 becomes V2TIM_IMAGE_TYPE_THUMB.
                    switch (imageInfo.getType()) {
                        case 2:
                            type = V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE;
                            break;
                        case 3:
                            type = V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB;
                            break;
                        default:
                            type = V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN;
                            break;
                    }
                    // WorldV2TIMImage is an inner class, so each image has to be created through
                    // its owning element.
                    WorldV2TIMImageElem.WorldV2TIMImage image = elem.new WorldV2TIMImage();
                    // The UUID is the MD5 hex string of the URL, so the same URL always gives the
                    // same UUID, even across messages.
                    image.setUUID(EncryptUtils.encryptMD5ToString(imageInfo.getURL()));
                    image.setType(type);
                    image.setSize(imageInfo.getSize());
                    image.setWidth(imageInfo.getWidth());
                    image.setHeight(imageInfo.getHeight());
                    image.setUrl(imageInfo.getURL());
                    imageList.add(image);
                }
                elem.setImageList(imageList);
                return elem;
            }
            case "TIMSoundElem": {
                WorldServerMessageBean.MsgBody.MsgContent msgContent = msgBody.getMsgContent();
                // As with images, the sound UUID is the MD5 of its URL. Size, duration, download
                // flag and URL are passed through unchanged.
                return new WorldV2TIMSoundElem(this, index, EncryptUtils.encryptMD5ToString(msgContent.getUrl()), msgContent.getSize(), msgContent.getSecond(), msgContent.getDownload_Flag(), msgContent.getUrl());
            }
            case "TIMVideoFileElem": {
                WorldServerMessageBean.MsgBody.MsgContent msgContent = msgBody.getMsgContent();
                // The video and its thumbnail get separate MD5-based UUIDs, one from each URL.
                return new WorldV2TIMVideoElem(this, index, EncryptUtils.encryptMD5ToString(msgContent.getVideoUrl()),
                        msgContent.getVideoSize(), msgContent.getVideoSecond(), msgContent.getVideoDownloadFlag(), msgContent.getVideoUrl(),
                        EncryptUtils.encryptMD5ToString(msgContent.getThumbUrl()),
                        msgContent.getThumbSize(), msgContent.getThumbWidth(), msgContent.getThumbHeight(), msgContent.getThumbDownloadFlag(), msgContent.getThumbUrl() );
            }
            case "TIMFileElem": {
                WorldServerMessageBean.MsgBody.MsgContent msgContent = msgBody.getMsgContent();
                return new WorldV2TIMFileElem(this, index, EncryptUtils.encryptMD5ToString(msgContent.getUrl()),
                        msgContent.getFileName(), msgContent.getFileSize(), msgContent.getDownload_Flag(), msgContent.getUrl());
            }
            case "TIMLocationElem": {
                WorldServerMessageBean.MsgBody.MsgContent msgContent = msgBody.getMsgContent();
                WorldV2TIMLocationElem elem = new WorldV2TIMLocationElem(this, index);
                elem.setDesc(msgContent.getDesc());
                elem.setLatitude(msgContent.getLatitude());
                elem.setLongitude(msgContent.getLongitude());
                return elem;
            }
            case "TIMFaceElem": {
                WorldServerMessageBean.MsgBody.MsgContent msgContent = msgBody.getMsgContent();
                WorldV2TIMFaceElem elem = new WorldV2TIMFaceElem(this, index);
                elem.setIndex(msgContent.getIndex());
                // Face data is optional: a null string stays null rather than becoming an empty
                // array.
                elem.setData(msgContent.getData() == null ? null : msgContent.getData().getBytes());
                return elem;
            }
            default:
                // getElemType returns NONE for the same strings, so the typed getters never reach
                // this branch.
                return null;
        }
    }
}
