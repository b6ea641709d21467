// Stand-in for Android-PickerView's TimePickerView (com.contrarywind:Android-PickerView, not served),
// written from the app's calls: a bottom dialog with cancel, title and submit over one wheel for each
// column the type asks for (year, month, day, hour, minute, second), kept within the range; submit
// hands the chosen date to the listener and closes.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Locale;

public class TimePickerView {

    /** The builder's options. */
    public static final class Options {
        public Context context;
        public OnTimeSelectListener listener;
        public boolean[] type = {true, true, true, false, false, false};
        public int contentTextSize = 18;
        public int buttonTextSize = 17;
        public boolean cyclic;
        public int submitColor = 0xFF057DFF;
        public int cancelColor = 0xFF057DFF;
        public int titleBgColor = 0xFFF5F5F5;
        public int bgColor = Color.WHITE;
        public int dividerColor = 0xFFD5D5D5;
        public int textColorCenter = 0xFF2A2A2A;
        public int textColorOut = 0xFFA8A8A8;
        public Calendar date;
        public Calendar start;
        public Calendar end;
        public String[] labels = {"年", "月", "日", "时", "分", "秒"};
        public boolean centerLabel = true;
        public String title = "";
        public int titleColor = Color.BLACK;
        public int itemVisibleCount = 7;
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Options options;
    private final Calendar start;
    private final Calendar end;
    private final Calendar chosen;
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private Dialog dialog;

    public TimePickerView(Options options) {
        this.options = options;
        Calendar now = Calendar.getInstance();
        // Without a range this stub allows a hundred years either side of now; the library
        // defaults to the years 1900 to 2100.
        this.start = options.start != null ? options.start : yearsFrom(now, -100);
        this.end = options.end != null ? options.end : yearsFrom(now, 100);
        this.chosen = (Calendar) (options.date != null ? options.date : now).clone();
        clamp(chosen);
    }

    public void show() {
        if (dialog == null) {
            dialog = build();
        }
        dialog.show();
    }

    /**
     * Uses platform NumberPicker columns in a plain Dialog instead of the library's WheelView
     * wheels.
     */
    private Dialog build() {
        Context context = options.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(options.bgColor);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(options.titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = text(context, "取消", options.cancelColor, options.buttonTextSize);
        TextView title = text(context, options.title, options.titleColor, 18);
        title.setGravity(Gravity.CENTER);
        final TextView submit = text(context, "确定", options.submitColor, options.buttonTextSize);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);

        // This line under the title bar takes dividerColor; in the library that colour draws the
        // wheels' centre lines.
        View divider = new View(context);
        divider.setBackgroundColor(options.dividerColor);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout columns = new LinearLayout(context);
        columns.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            if (i < options.type.length && options.type[i]) {
                wheels[i] = wheel(context, i);
                columns.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        root.addView(columns);
        updateWheels();

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (options.listener != null) {
                    options.listener.onTimeSelect(chosen.getTime(), submit);
                }
            }
        });
        return dialog;
    }

    private TextView text(Context context, String value, int color, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private NumberPicker wheel(Context context, final int column) {
        // A NumberPicker always shows three rows, so itemVisibleCount is not used.
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker.setTextColor and setTextSize exist only from API 29, so on older devices
        // the colour and size options have no effect here; textColorOut is never applied.
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextColor(options.textColorCenter);
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.contentTextSize,
                    context.getResources().getDisplayMetrics()));
        }
        final String label = column < options.labels.length && options.labels[column] != null ? options.labels[column] : "";
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return (column == 0 ? String.valueOf(value) : String.format(Locale.ROOT, "%02d", value)) + label;
            }
        });
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldValue, int newValue) {
                int field = FIELDS[column];
                if (field == Calendar.YEAR || field == Calendar.MONTH) {
                    // Keep the day within the new month.
                    int dayOfMonth = chosen.get(Calendar.DAY_OF_MONTH);
                    chosen.set(Calendar.DAY_OF_MONTH, 1);
                    chosen.set(field, field == Calendar.MONTH ? newValue - 1 : newValue);
                    chosen.set(Calendar.DAY_OF_MONTH, Math.min(dayOfMonth, chosen.getActualMaximum(Calendar.DAY_OF_MONTH)));
                } else {
                    chosen.set(field, newValue);
                }
                clamp(chosen);
                updateWheels();
            }
        });
        return picker;
    }

    /** Sets each wheel's bounds for the chosen date and shows it. */
    private void updateWheels() {
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker wheel = wheels[i];
            if (wheel == null) {
                continue;
            }
            int field = FIELDS[i];
            int offset = field == Calendar.MONTH ? 1 : 0;
            int min = chosen.getActualMinimum(field) + offset;
            int max = chosen.getActualMaximum(field) + offset;
            if (samePrefix(chosen, start, i)) {
                min = Math.max(min, start.get(field) + offset);
            }
            if (samePrefix(chosen, end, i)) {
                max = Math.min(max, end.get(field) + offset);
            }
            wheel.setMinValue(0);
            wheel.setMaxValue(max);
            wheel.setMinValue(Math.min(min, max));
            wheel.setValue(chosen.get(field) + offset);
            wheel.setWrapSelectorWheel(options.cyclic);
        }
    }

    /** True when a and b agree on every column before column. */
    private static boolean samePrefix(Calendar a, Calendar b, int column) {
        for (int i = 0; i < column; i++) {
            if (a.get(FIELDS[i]) != b.get(FIELDS[i])) {
                return false;
            }
        }
        return true;
    }

    private void clamp(Calendar date) {
        if (date.before(start)) {
            date.setTimeInMillis(start.getTimeInMillis());
        } else if (date.after(end)) {
            date.setTimeInMillis(end.getTimeInMillis());
        }
    }

    private static Calendar yearsFrom(Calendar now, int years) {
        Calendar date = (Calendar) now.clone();
        date.add(Calendar.YEAR, years);
        return date;
    }
}
