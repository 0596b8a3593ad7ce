/*
 * Serves quick-word labels in pages from a shuffled list of the server config's quick words,
 * continuing each page where the last stopped. getLabel builds the shared LabelData on its first
 * successful call and reuses it afterwards, so later config changes are not seen.
 * getLabelDataByPage advances the read position and reshuffles whenever the list is exhausted,
 * trying not to repeat labels just shown.
 */
package com.evdarex.datacenter.manager;

import com.evdarex.datacenter.repository.CommonRepository;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class WorldFireWorksLabelManager {

    private static WorldFireWorksLabelManager sInstance;

    private WorldFireWorksLabelManager() {
    }

    public static WorldFireWorksLabelManager getInstance() {
        if (sInstance == null) {
            sInstance = new WorldFireWorksLabelManager();
        }
        return sInstance;
    }

    private LabelData labelData;

    /**
     * Emits an empty list while the config holds no quick words; in that case nothing is cached
     * and the next call checks again.
     */
    public Single<List<String>> getLabel(int count) {
        return Single.create(emitter -> {
            if (labelData == null) {
               final String[] quickWords =  CommonRepository.getInstance().getServerConfigFromLocal().getData().getQuickWords();
                if (quickWords == null) {
                    emitter.onSuccess(new ArrayList<>());
                    return;
                } else if (quickWords.length <= 0) {
                    emitter.onSuccess(new ArrayList<>());
                    return;
                }
                // Arrays.asList gives a fixed-size list, which is enough because later code only
                // reorders it in place.
                List<String> labels = Arrays.asList(quickWords);
                Collections.shuffle(labels);// 随机排列
                LabelData labelData = new LabelData(labels, 0);
                this.labelData = labelData;
            }

            emitter.onSuccess(getLabelDataByPage(count, labelData));
        });
    }

    /**
     * 分批获取文字数据；
     * <p>
     * 如果标签列表用完了，则重新开始轮回读取；
     * 保证不包含当前的已有的内容
     */
    private List<String> getLabelDataByPage(int count, LabelData labelData) {
        List<String> reData = new ArrayList<>();
        int readStartPos = labelData.getReadStartPos();
        List<String> dataList = labelData.getDataList();
        // When count is at least the list size, the whole shared list itself is returned and the
        // read position is left unchanged.
        if (count >= labelData.getDataList().size()) {
            // 不需要分页了，直接拿全局的数据就好了
            return labelData.getDataList();
        }

        // Wrap case, for example size 10, position 8, count 5: indices 8 and 9 are taken, the list
        // is reshuffled, then entries not among those two are added from index 0 until five are
        // collected; if one of them sits at index 1, scanning stops with i at 4.
        if (readStartPos + count > dataList.size()) {
            // 超过了当前数组能容纳的宽度，需要先把之前的数据全部拿到；
            // 并且随机一下同类标签的结果
            List<String> previousData = new ArrayList<>();
            for (int i = readStartPos; i <= dataList.size() - 1; i++) {
                previousData.add(dataList.get(i));
                reData.add(dataList.get(i));
            }
            // 滚动；
            Collections.shuffle(dataList);

            // 填入新数据
            Set<String> existSet = new HashSet<>(previousData);
            int i = 0;
            // The loop ends because count is below the list size, so enough entries outside
            // existSet always remain.
            for (; reData.size() < count; i++) {
                if (!existSet.contains(dataList.get(i))) {
                    reData.add(dataList.get(i));
                }
            }

            // 下次从新数组中已读到的位置继续拿
            labelData.setReadStartPos(i);
        } else if (readStartPos + count == dataList.size()) {
            // 刚好跟原来的数组的尾部搭住，终点
            for (int i = readStartPos; i <= readStartPos + count - 1; i++) {
                reData.add(dataList.get(i));
            }
            Collections.shuffle(dataList);
            labelData.setReadStartPos(0);
        } else {
            // 刚好有有空余，可以继续填充
            int count2 = 0;
            // Plain slice of count entries; the position advances by count2, which equals count.
            for (int index = readStartPos; index <= readStartPos + count - 1; index++, count2++) {
                reData.add(dataList.get(index));
            }

            labelData.setReadStartPos(readStartPos + count2);
        }

        return reData;
    }

    /**
     * Holds the shuffled list and the next read position; getLabelDataByPage changes both in
     * place.
     */
    public static final class LabelData {
        // 文字数据
        private List<String> dataList;
        // 当前拿到的开始位置，控制分页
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
}
