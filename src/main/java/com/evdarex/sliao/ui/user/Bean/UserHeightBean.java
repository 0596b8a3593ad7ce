package com.evdarex.sliao.ui.user.Bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 身高 Picker Bean. The picker shows context ("165cm"), height is the value saved.
 */
public class UserHeightBean implements IPickerViewData {
    private final int height;
    private final String context;

    public UserHeightBean(int height, String context) {
        this.height = height;
        this.context = context;
    }

    /**
     * 150 to 200 cm, one entry per centimetre; index 15 is 165 cm.
     */
    public static List<UserHeightBean> getHeightData() {
        List<UserHeightBean> result = new ArrayList<>();
        for (int i = 150; i <= 200; i++) {
            result.add(new UserHeightBean(i, String.format(Locale.getDefault(), "%dcm", i)));
        }
        return result;
    }

    public int getHeight() {
        return height;
    }

    public String getContext() {
        return context;
    }

    @Override
    public String getPickerViewText() {
        return context;
    }
}
