/*
 * Loads tag definitions once from the bundled asset datacenter/tags.json when the singleton is
 * created, then answers lookups from memory. The parsed bean supplies the male and female tag-name
 * lists and a default tag. Its tag list is indexed by name into mTagMap, which getTagColor uses to
 * find a color. Nothing is saved, posted or changed after construction.
 */
package com.evdarex.datacenter.proxy;

import com.blankj.utilcode.util.ResourceUtils;
import com.google.gson.Gson;
import com.evdarex.datacenter.proxy.beans.WorldUserTagsBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorldUserTagsProxy extends BaseProxy{
    private WorldUserTagsBean mData;
    /**
     * Keyed by tag name; if the asset repeats a name, the later tag wins because put overwrites.
     */
    private Map<String, WorldUserTagsBean.TagBean> mTagMap;

    private WorldUserTagsProxy(){
        restore();
    }

    private static volatile WorldUserTagsProxy sInstance;
    public static WorldUserTagsProxy getInstance() {
        if (sInstance == null) {
            synchronized (WorldUserTagsProxy.class) {
                if (sInstance == null) {
                    sInstance = new WorldUserTagsProxy();
                }
            }
        }
        return sInstance;
    }

    
    public WorldUserTagsBean getData(){
        return mData;
    }

    /**
     * Tag names offered to a gender: 0 gives the male list, any other value the female list.
     */
    public List<String> getData(int gender){
        return gender == 0 ? mData.getMale() : mData.getFemale();
    }

    public String getTagColor(String name){
        WorldUserTagsBean.TagBean data = mTagMap.get(name);
        if(data != null){
            return data.getColor();
        }else{
            // Names missing from the asset, null included, fall back to the default tag's color.
            return mData.getDefault().getColor();
        }
    }


    private void restore(){
        String filePath = "datacenter/tags.json";
        String raw = ResourceUtils.readAssets2String(filePath,"UTF-8");
        Gson gson = new Gson();
        mData = gson.fromJson(raw, WorldUserTagsBean.class);
        // tag列表转化为map
        mTagMap = new HashMap<>(mData.getTags().size());
        for(WorldUserTagsBean.TagBean tag:mData.getTags()){
            mTagMap.put(tag.getName(), tag);
        }
    }

}
