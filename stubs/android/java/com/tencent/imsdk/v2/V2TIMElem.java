package com.tencent.imsdk.v2;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Tencent IM SDK (see V2TIMManager): one element of a message. The IM service
 * keeps elements as JSON objects with a "type"; an element read from it keeps that object, and
 * the elements of a message are chained through getNextElem.
 */
public class V2TIMElem {
    /** Element type names of the IM service, by V2TIMMessage.V2TIM_ELEM_TYPE_* value. */
    static final String[] TYPES = {"none", "text", "custom", "image", "sound", "video", "file", "location",
            "face", "groupTips", "merger"};

    JsonObject json;
    V2TIMElem next;

    public V2TIMElem getNextElem() {
        return next;
    }

    /** The element as the IM service takes it. */
    JsonObject toJson() {
        return json;
    }

    /** An element read from the IM service, of the class its type names. */
    static V2TIMElem parse(JsonObject o) {
        String type = V2TIMManager.str(o, "type");
        V2TIMElem e;
        switch (type == null ? "" : type) {
            case "text":
                e = new V2TIMTextElem();
                ((V2TIMTextElem) e).setText(V2TIMManager.str(o, "text"));
                break;
            case "custom": {
                V2TIMCustomElem c = new V2TIMCustomElem();
                String data = V2TIMManager.str(o, "data");
                c.setData(data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8));
                c.setDescription(V2TIMManager.str(o, "description"));
                e = c;
                break;
            }
            case "image":
                e = V2TIMImageElem.parse(o);
                break;
            case "sound":
                e = new V2TIMSoundElem();
                break;
            case "video":
                e = new V2TIMVideoElem();
                break;
            case "file":
                e = new V2TIMFileElem();
                break;
            case "location":
                e = new V2TIMLocationElem();
                break;
            case "face":
                e = new V2TIMFaceElem();
                break;
            case "groupTips":
                e = new V2TIMGroupTipsElem();
                break;
            case "merger":
                e = new V2TIMMergerElem();
                break;
            default:
                e = new V2TIMElem();
        }
        e.json = o;
        return e;
    }

    /** Progress of a download. */
    public static class V2ProgressInfo {
        private final long currentSize, totalSize;

        V2ProgressInfo(long currentSize, long totalSize) {
            this.currentSize = currentSize;
            this.totalSize = totalSize;
        }

        public long getCurrentSize() {
            return currentSize;
        }

        /** -1 when the size is not known. */
        public long getTotalSize() {
            return totalSize;
        }
    }
}
