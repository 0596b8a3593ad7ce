/*
 * Supplies the fixed list of yearly income ranges for a picker. Each entry pairs a numeric id with
 * the label that getPickerViewText returns for display.
 */
package com.evdarex.sliao.ui.mine.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class YearIncomeBean implements IPickerViewData {
    private int id;
    private String context;

    public YearIncomeBean(int id, String context) {
        this.id = id;
        this.context = context;
    }

    /**
     * Builds a new list on each call. The ids run 1 to 4 and then 6 to 8, with no entry for 5, so
     * an id cannot be used as a list index: id 6 sits at index 4, and id 8 at index 6.
     */
    public static List<YearIncomeBean> getYearIncomeBeanData(){
        List<YearIncomeBean> list = new ArrayList<>();
        list.add(new YearIncomeBean(1,"50万以下"));
        list.add(new YearIncomeBean(2,"50-100万"));
        list.add(new YearIncomeBean(3,"100-300万"));
        list.add(new YearIncomeBean(4,"300-500万"));
        list.add(new YearIncomeBean(6,"500-1000万"));
        list.add(new YearIncomeBean(7,"1000万-1亿"));
        list.add(new YearIncomeBean(8,"1亿以上"));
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
