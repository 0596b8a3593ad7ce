package com.tencent.imsdk.v2;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/** Stand-in for the Tencent IM SDK (see V2TIMManager): a custom element (the app's UTF-8 JSON). */
public class V2TIMCustomElem extends V2TIMElem {
    private byte[] data;
    private String description;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("type", "custom");
        // Bytes that are not valid UTF-8 are replaced here, while the SDK keeps data as raw bytes.
        o.addProperty("data", data == null ? "" : new String(data, StandardCharsets.UTF_8));
        o.addProperty("description", description == null ? "" : description);
        return o;
    }
}
