package com.evdarex.sliao.ui.user.Bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 体重 Picker Bean. The picker shows context ("50kg"), weight is the value saved.
 */
public class UserWeightBean implements IPickerViewData {
    private final int weight;
    private final String context;

    public UserWeightBean(int weight, String context) {
        this.weight = weight;
        this.context = context;
    }

    /**
     * 35 to 120 kg, one entry per kilogram; index 15 is 50 kg.
     */
    public static List<UserWeightBean> getWeightData() {
        List<UserWeightBean> result = new ArrayList<>();
        for (int i = 35; i <= 120; i++) {
            result.add(new UserWeightBean(i, String.format(Locale.getDefault(), "%dkg", i)));
        }
        return result;
    }

    public int getWeight() {
        return weight;
    }

    public String getContext() {
        return context;
    }

    @Override
    public String getPickerViewText() {
        return context;
    }
}
