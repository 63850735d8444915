// Stand-in for Android-PickerView's OptionsPickerView (library not served by any registry): a
// dialog with up to three linked NumberPickers (the second and third lists follow the choice
// before them), calling back with the chosen indices when 确定 is pressed.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final PickerDialog dialog;
    private final NumberPicker[] pickers = new NumberPicker[3];
    private List<?> options1;
    private List<? extends List<?>> options2;
    private List<? extends List<? extends List<?>>> options3;

    private OptionsPickerView(Builder b) {
        dialog = b.dialog;
        final OnOptionsSelectListener listener = b.listener;
        dialog.create(b.context, new Runnable() {
            @Override
            public void run() {
                // Indices are kept inside the lists that belong to the choices before them.
                int i1 = pickers[0].getValue();
                int i2 = Math.min(pickers[1].getValue(), size(level2(i1)) - 1);
                int i3 = Math.min(pickers[2].getValue(), size(level3(i1, i2)) - 1);
                // The view argument is always null here, whereas the library passes the view that
                // was clicked to submit.
                listener.onOptionsSelect(i1, Math.max(i2, 0), Math.max(i3, 0), null);
            }
        });
        for (int i = 0; i < 3; i++) {
            pickers[i] = dialog.addColumn(b.context);
            pickers[i].setWrapSelectorWheel(false);
        }
        pickers[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(pickers[1], level2(newVal));
                fill(pickers[2], level3(newVal, pickers[1].getValue()));
            }
        });
        pickers[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(pickers[2], level3(pickers[0].getValue(), newVal));
            }
        });
    }

    /** The first list, and for each of its items the second list, and so on; later ones may be null. */
    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        options1 = options1Items;
        options2 = options2Items;
        options3 = options3Items;
        fill(pickers[0], options1);
        fill(pickers[1], level2(0));
        fill(pickers[2], level3(0, 0));
        pickers[1].setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        pickers[2].setVisibility(options3 == null ? View.GONE : View.VISIBLE);
    }

    public void show() {
        dialog.show();
    }

    private List<?> level2(int i1) {
        return options2 == null || i1 >= options2.size() ? null : options2.get(i1);
    }

    private List<?> level3(int i1, int i2) {
        if (options3 == null || i1 >= options3.size()) {
            return null;
        }
        List<? extends List<?>> lists = options3.get(i1);
        return i2 >= lists.size() ? null : lists.get(i2);
    }

    private static int size(List<?> items) {
        return items == null ? 0 : items.size();
    }

    private static void fill(NumberPicker picker, List<?> items) {
        String[] texts = new String[Math.max(size(items), 1)];
        texts[0] = "";
        for (int i = 0; i < size(items); i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData
                    ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private final PickerDialog dialog = new PickerDialog();

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String text) {
            dialog.titleText = text;
            return this;
        }

        /** The platform picker's divider colour can't be changed. */
        public Builder setDividerColor(int color) {
            return this;
        }

        public Builder setTextColorCenter(int color) {
            dialog.textColorCenter = color;
            return this;
        }

        /** In sp. */
        public Builder setContentTextSize(int size) {
            dialog.contentSize = size;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
