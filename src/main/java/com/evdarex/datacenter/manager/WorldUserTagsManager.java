/*
 * Hands out batches of tags per gender from a shuffled copy of the WorldUserTagsProxy data, loaded
 * once per gender and then kept. getLabel picks the male pool for gender 0 and the female pool for
 * any other value, and getGenderData moves a read cursor through that pool, reshuffling the pool
 * whenever a batch reaches its end.
 */
package com.evdarex.datacenter.manager;

import com.evdarex.datacenter.proxy.WorldUserTagsProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class WorldUserTagsManager {

    /**
     * Volatile plus the double check in getInstance ensure one instance is created even when
     * threads race on first use.
     */
    private static volatile WorldUserTagsManager sInstance;

    private WorldUserTagsManager() {

    }

    public static WorldUserTagsManager getInstance() {
        if (sInstance == null) {
            synchronized (WorldUserTagsManager.class) {
                if (sInstance == null) {
                    sInstance = new WorldUserTagsManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Built on the first request for that gender; each holds its shuffled tag list and the index
     * of the next unread tag.
     */
    private LabelData maleData;
    private LabelData femaleData;

    public static final class LabelData {
        private List<String> dataList;
        private int readStartPos;

        public LabelData(List<String> dataList, int readStartPos) {
            this.dataList = dataList;
            this.readStartPos = readStartPos;
        }

        public List<String> getDataList() {
            return dataList;
        }

        public void setDataList(LinkedList<String> dataList) {
            this.dataList = dataList;
        }

        public int getReadStartPos() {
            return readStartPos;
        }

        public void setReadStartPos(int readStartPos) {
            this.readStartPos = readStartPos;
        }
    }

    /**
     * Returns up to count tags; a count of zero or less yields an empty list without touching the
     * pools. The pool is built only when the Single is subscribed, and the result is shorter than
     * count when the pool holds fewer tags: with 3 tags and count 5, all 3 are returned.
     */
    public Single<List<String>> getLabel(int gender, int count) {

        if (count <= 0) return Single.just(new ArrayList<>());
        return Single.create(emitter -> {
            if (gender == 0) {
                if (maleData == null) {
                    List<String> indexData = WorldUserTagsProxy.getInstance().getData(gender);
                    // Copying before shuffling keeps the proxy's list in its own order.
                    ArrayList list = new ArrayList<>(indexData);
                    Collections.shuffle(list);
                    maleData = new LabelData(list, 0);
                }
                emitter.onSuccess(getGenderData(count, maleData));
            } else {
                if (femaleData == null) {
                    List<String> indexData = WorldUserTagsProxy.getInstance().getData(gender);
                    ArrayList list = new ArrayList<>(indexData);
                    Collections.shuffle(list);
                    femaleData = new LabelData(list, 0);
                }
                emitter.onSuccess(getGenderData(count, femaleData));
            }
        });
    }

    /**
     * Takes count tags from the cursor, in one of three cases: the batch runs past the end, ends
     * exactly at it, or fits inside. With tags [a,b,c,d,e], cursor 3 and count 4, d and e are
     * taken, the pool is reshuffled in place, tags other than d and e are added from its front
     * until 4 are held, and the cursor is set to the index after the last scanned.
     */
    private List<String> getGenderData(int count, LabelData maleData) {
        List<String> data = new ArrayList<>();
        int start = maleData.getReadStartPos();
        List<String> dataList = maleData.getDataList();

        if ((start + count) > dataList.size()) {//已到达数据列表的边界
            List<String> bList = new ArrayList<>();
            for (int i = start; i <= dataList.size() - 1; i++) {
                bList.add(dataList.get(i));
                data.add(dataList.get(i));
            }
            // The skip set keeps the tail tags just taken from appearing twice in this batch; tags
            // skipped before the new cursor are exactly those tail tags, so no other tag is passed
            // over.
            Collections.shuffle(dataList);

            HashSet<String> hashSet = new HashSet<>(bList);
            int b = 0;
            while (data.size() < count && b < dataList.size()) {
                if (!hashSet.contains(dataList.get(b))) {
                    data.add(dataList.get(b));
                }
                b++;
            }
            maleData.setReadStartPos(b);
        } else if ((start + count) == dataList.size()) {//刚好到达列表尾部
            for (int i = start; i <= (start + count - 1); i++) {
                data.add(dataList.get(i));
            }
            Collections.shuffle(dataList);
            maleData.setReadStartPos(0);
        } else {
            // Here n always ends equal to count, so the cursor simply advances by count.
            int n = 0;
            for (int i = start; i <= (start + count - 1); i++) {
                data.add(dataList.get(i));
                n++;
            }
            maleData.setReadStartPos(start + n);
        }
        return data;
    }
}
