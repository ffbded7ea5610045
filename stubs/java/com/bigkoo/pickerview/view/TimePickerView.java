// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview.view): a dialog picking year, month and day.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {
    private final Dialog mDialog;

    public TimePickerView(final TimePickerBuilder builder) {
        // This stub always shows the picker in a plain Dialog, while the library by default lays
        // the picker over the bottom of the Activity's window unless a dialog is asked for.
        mDialog = new Dialog(builder.context);
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(builder.context);
        Button cancel = addButton(bar, "取消", builder.cancelColor);
        TextView title = new TextView(builder.context);
        title.setText(builder.title);
        title.setGravity(Gravity.CENTER);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button submit = addButton(bar, "确定", builder.submitColor);
        root.addView(bar);

        // Year, month and day, starting at today
        final Calendar cal = Calendar.getInstance();
        LinearLayout wheels = new LinearLayout(builder.context);
        wheels.setGravity(Gravity.CENTER);
        final NumberPicker year = addWheel(wheels, 1900, 2100, cal.get(Calendar.YEAR), builder.labels[0]);
        final NumberPicker month = addWheel(wheels, 1, 12, cal.get(Calendar.MONTH) + 1, builder.labels[1]);
        final NumberPicker day = addWheel(wheels, 1, cal.getActualMaximum(Calendar.DAY_OF_MONTH), cal.get(Calendar.DAY_OF_MONTH), builder.labels[2]);
        NumberPicker.OnValueChangeListener monthDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                cal.clear();
                cal.set(year.getValue(), month.getValue() - 1, 1);
                day.setMaxValue(cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        year.setOnValueChangedListener(monthDays);
        month.setOnValueChangedListener(monthDays);
        root.addView(wheels);
        mDialog.setContentView(root);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clear() zeroes the time fields, so the date handed to the listener is midnight
                // of the chosen day.
                cal.clear();
                cal.set(year.getValue(), month.getValue() - 1, day.getValue());
                mDialog.dismiss();
                builder.listener.onTimeSelect(cal.getTime(), v);
            }
        });
    }

    private Button addButton(LinearLayout bar, String text, int color) {
        Button button = new Button(bar.getContext());
        button.setText(text);
        button.setTextColor(color);
        bar.addView(button);
        return button;
    }

    private NumberPicker addWheel(LinearLayout wheels, int min, int max, int value, String label) {
        NumberPicker wheel = new NumberPicker(wheels.getContext());
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(value);
        wheels.addView(wheel);
        TextView unit = new TextView(wheels.getContext());
        unit.setText(label);
        wheels.addView(unit);
        return wheel;
    }

    public void show() {
        mDialog.show();
    }
}
