package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Android-PickerView's OptionsPickerView (not served): up to three wheels of
 * options, either linked (the second lists the options under the first's choice) or independent.
 * An option shows its IPickerViewData text, else its toString().
 */
public class OptionsPickerView<T> extends PickerDialog {
    private final OnOptionsSelectListener mListener;
    private final int[] mSelected;
    private final NumberPicker[] mWheels = new NumberPicker[3];

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int[] selectOptions, int cancelColor, int submitColor) {
        super(context, cancelColor, submitColor);
        mListener = listener;
        mSelected = selectOptions;
    }

    /** Two linked wheels. */
    public void setPicker(List<T> options1, List<List<T>> options2) {
        NumberPicker first = wheel(0, options1);
        NumberPicker second = wheel(1, options2.isEmpty() ? Collections.emptyList() : options2.get(first.getValue()));
        first.setOnValueChangedListener((picker, oldVal, newVal) -> setTexts(second, texts(options2.get(newVal)), 0));
    }

    /** Independent wheels; a null list is left out. */
    public void setNPicker(List<T> options1, List<T> options2, List<T> options3) {
        List<List<T>> lists = new ArrayList<>();
        lists.add(options1);
        lists.add(options2);
        lists.add(options3);
        for (int i = 0; i < lists.size(); i++) {
            if (lists.get(i) != null) {
                wheel(i, lists.get(i));
            }
        }
    }

    private NumberPicker wheel(int column, List<T> options) {
        NumberPicker wheel = addWheel();
        setTexts(wheel, texts(options), column < mSelected.length ? mSelected[column] : 0);
        mWheels[column] = wheel;
        return wheel;
    }

    private String[] texts(List<T> options) {
        String[] texts = new String[options.size()];
        for (int i = 0; i < texts.length; i++) {
            T option = options.get(i);
            texts[i] = option instanceof IPickerViewData ? ((IPickerViewData) option).getPickerViewText() : String.valueOf(option);
        }
        return texts;
    }

    @Override
    void onSubmit(View v) {
        int[] values = new int[3];
        for (int i = 0; i < values.length; i++) {
            values[i] = mWheels[i] != null ? mWheels[i].getValue() : 0;
        }
        mListener.onOptionsSelect(values[0], values[1], values[2], v);
    }
}
