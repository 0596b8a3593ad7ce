/*
 * Supplies the choices for a body-measurement picker: one bean per whole number in a range chosen
 * by the Body constant, with the number stored as an int and shown as its text.
 */
package com.evdarex.sliao.ui.user.Bean;

import androidx.annotation.IntDef;

import com.contrarywind.interfaces.IPickerViewData;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 围度 Picker Bean
 */

public class UserBodyBean implements IPickerViewData {
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({USER_BODY_BUST, USER_BODY_WAIST, USER_BODY_HIPS})
    public @interface Body {
    }

    public static final int USER_BODY_BUST = 0;
    public static final int USER_BODY_WAIST = 1;
    public static final int USER_BODY_HIPS = 2;

    /**
     * The measurement value; getBodyData sets it to the same number that context shows as text.
     */
    private int body;

    private String context;

    public UserBodyBean(int body, String context) {
        this.body = body;
        this.context = context;
    }

    public static List<UserBodyBean> getBodyData(@Body int which) {
        List<UserBodyBean> result = new ArrayList<>();

        // Bust and hips share the range 70 to 120 inclusive (51 items), and waist uses 40 to 100
        // inclusive (61 items). Any other value matches no case and yields an empty list.
        switch (which) {
            case USER_BODY_BUST:
            case USER_BODY_HIPS:
                // 70 - 120
                for (int i = 70; i < 121; i++) {
                    result.add(new UserBodyBean(i, String.format(Locale.getDefault(), "%d", i)));
                }
                break;
            case USER_BODY_WAIST:
                // 40 - 100
                for (int i = 40; i < 101; i++) {
                    result.add(new UserBodyBean(i, String.format(Locale.getDefault(), "%d", i)));
                }
                break;
        }

        return result;
    }

    public int getBody() {
        return body;
    }

    public void setBody(int body) {
        this.body = body;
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
