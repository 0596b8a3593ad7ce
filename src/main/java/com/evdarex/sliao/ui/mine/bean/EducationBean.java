/*
 * Supplies the fixed list of education levels for a picker. Each entry pairs a numeric id with the
 * label that the picker shows through getPickerViewText.
 */
package com.evdarex.sliao.ui.mine.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class EducationBean implements IPickerViewData {
    private int id;
    private String context;

    public EducationBean(int id, String context) {
        this.id = id;
        this.context = context;
    }

    /**
     * Builds a new list on each call, ordered by ascending id from 1 to 4, so a caller can change
     * its copy without affecting other callers.
     */
    public static List<EducationBean> getEducationBeanData(){
        List<EducationBean> list = new ArrayList<>();
        list.add(new EducationBean(1,"本科以下"));
        list.add(new EducationBean(2,"本科"));
        list.add(new EducationBean(3,"硕士"));
        list.add(new EducationBean(4,"博士及以上"));
        return list;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    @Override
    public String getPickerViewText() {
        return context;
    }
}
