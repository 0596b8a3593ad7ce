package com.evdarex.datacenter.proxy.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 用户标签, read from the asset datacenter/tags.json: every tag with its color, the default tag
 * whose color unknown names take, and the tag names offered to each gender.
 */
public class WorldUserTagsBean {
    @SerializedName("default")
    private TagBean defaultTag;
    private List<TagBean> tags;
    private List<String> male;
    private List<String> female;

    public TagBean getDefault() {
        return defaultTag;
    }

    public List<TagBean> getTags() {
        return tags;
    }

    public List<String> getMale() {
        return male;
    }

    public List<String> getFemale() {
        return female;
    }

    public static class TagBean {
        private String name;
        private String color;

        public String getName() {
            return name;
        }

        public String getColor() {
            return color;
        }
    }
}
