package com.tencent.imsdk.v2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent IM SDK (see V2TIMManager): an image element, one image per size. The
 * IM service keeps it as {type: "image", images: [{uuid, type, size, width, height, url}]}.
 */
public class V2TIMImageElem extends V2TIMElem {
    public static final int V2TIM_IMAGE_TYPE_ORIGIN = 0;
    public static final int V2TIM_IMAGE_TYPE_THUMB = 1;
    public static final int V2TIM_IMAGE_TYPE_LARGE = 2;

    private List<V2TIMImage> imageList = new ArrayList<>();

    public List<V2TIMImage> getImageList() {
        return imageList;
    }

    public void setImageList(List<? extends V2TIMImage> imageList) {
        this.imageList = new ArrayList<>(imageList);
    }

    static V2TIMImageElem parse(JsonObject o) {
        V2TIMImageElem e = new V2TIMImageElem();
        if (o.has("images"))
            for (JsonElement i : o.getAsJsonArray("images")) {
                JsonObject j = i.getAsJsonObject();
                V2TIMImage image = new V2TIMImage();
                image.setUUID(V2TIMManager.str(j, "uuid"));
                image.setType((int) V2TIMManager.num(j, "type"));
                image.setSize((int) V2TIMManager.num(j, "size"));
                image.setWidth((int) V2TIMManager.num(j, "width"));
                image.setHeight((int) V2TIMManager.num(j, "height"));
                image.setUrl(V2TIMManager.str(j, "url"));
                e.imageList.add(image);
            }
        return e;
    }

    /** One size of the image. */
    public static class V2TIMImage {
        private String uuid, url;
        private int type, size, width, height;

        public String getUUID() {
            return uuid;
        }

        public void setUUID(String uuid) {
            this.uuid = uuid;
        }

        /** V2TIM_IMAGE_TYPE_ORIGIN, _THUMB or _LARGE. */
        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /** Fetches the image's URL into path, reporting progress, on the main thread. */
        public void downloadImage(String path, V2TIMDownloadCallback callback) {
            V2TIMManager.getInstance().download(url, path, callback);
        }
    }
}
