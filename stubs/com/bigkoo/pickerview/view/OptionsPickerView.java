// Stand-in for Android-PickerView's OptionsPickerView: up to three linked wheels (e.g. province / city / district).
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener optionsSelectListener;
    private final boolean restoreItem;
    private List<T> options1Items = Collections.emptyList();
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;
    private NumberPicker wheel1;
    private NumberPicker wheel2;
    private NumberPicker wheel3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int layoutRes, CustomListener customListener,
                             boolean isDialog, boolean restoreItem, int bgColor, View.OnClickListener cancelListener) {
        super(context);
        this.optionsSelectListener = listener;
        this.isDialog = isDialog;
        this.restoreItem = restoreItem;
        this.bgColor = bgColor;
        this.cancelListener = cancelListener;
        initViews(layoutRes, customListener, "optionspicker");
        wheel1 = addWheel();
        wheel2 = addWheel();
        wheel3 = addWheel();
        wheel1.setOnValueChangedListener((p, o, n) -> refresh(restoreItem ? 0 : wheel2.getValue(), restoreItem ? 0 : wheel3.getValue()));
        wheel2.setOnValueChangedListener((p, o, n) -> refresh(n, restoreItem ? 0 : wheel3.getValue()));
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items != null ? options1Items : Collections.emptyList();
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        fill(wheel1, this.options1Items);
        wheel2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        wheel3.setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        refresh(0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        if (option1 <= wheel1.getMaxValue()) wheel1.setValue(option1);
        refresh(option2, option3);
    }

    private void refresh(int option2, int option3) {
        int o1 = wheel1.getValue();
        List<T> second = options2Items != null && o1 < options2Items.size() ? options2Items.get(o1) : null;
        fill(wheel2, second);
        if (second != null && option2 <= wheel2.getMaxValue()) wheel2.setValue(option2);
        int o2 = wheel2.getValue();
        List<T> third = options3Items != null && o1 < options3Items.size() && o2 < options3Items.get(o1).size()
                ? options3Items.get(o1).get(o2) : null;
        fill(wheel3, third);
        if (third != null && option3 <= wheel3.getMaxValue()) wheel3.setValue(option3);
    }

    private void fill(NumberPicker wheel, List<T> items) {
        int size = items == null || items.isEmpty() ? 1 : items.size();
        String[] labels = new String[size];
        for (int i = 0; i < size; i++) labels[i] = items == null || items.isEmpty() ? "" : text(items.get(i));
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(size - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(0);
    }

    private String text(T item) {
        if (item instanceof IPickerViewData) return ((IPickerViewData) item).getPickerViewText();
        return String.valueOf(item);
    }

    /** Hands the chosen indexes to the OnOptionsSelectListener. */
    public void returnData() {
        if (optionsSelectListener != null) {
            optionsSelectListener.onOptionsSelect(wheel1.getValue(), wheel2.getValue(), wheel3.getValue(), clickView);
        }
    }
}
