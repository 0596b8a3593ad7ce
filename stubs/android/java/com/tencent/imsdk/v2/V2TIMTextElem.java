package com.tencent.imsdk.v2;

import com.google.gson.JsonObject;

/** Stand-in for the Tencent IM SDK (see V2TIMManager): a text element. */
public class V2TIMTextElem extends V2TIMElem {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("type", "text");
        o.addProperty("text", text);
        return o;
    }
}
