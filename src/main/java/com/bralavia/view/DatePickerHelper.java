/*
 * Builds and shows wheel pickers from the TimePickerBuilder library. All of them share the same
 * text sizes, colors and empty unit labels, and they differ in which wheels appear, the allowed
 * range and the preselected value. Each method computes three Calendars from the current clock
 * through the currentYear, currentMonth and currentDay helpers: the preselected date and the start
 * and end of the range. It passes them, together with the caller's OnTimeSelectListener, which
 * receives the picked Date. Nothing is kept between calls, so every call builds and shows a new
 * picker.
 */
package com.bralavia.view;

import android.app.Activity;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.miretor.stl.util.TimeUtils;
import com.miretor.stl.util.UICompatUtils;
import com.miretor.stl.util.StringUtil;
import com.bralavia.ghs.base.R;

import java.util.Calendar;
import java.util.Date;

public class DatePickerHelper {

    /**
     * 显示日期选择框, 起止时间前后5年
     *
     * @param activity activity
     * @param selected 选中日期
     * @param listener 监听
     */
    public static void showDatePicker(
            Activity activity,
            Date selected,
            OnTimeSelectListener listener) {

        // selected must be non-null, because Calendar.setTime reads it directly.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();

        selectedDate.setTime(selected);
        // Calendar.set moves only the date and keeps the current time of day. With a current year
        // Y, the range runs from January 1 of Y-5 to January 1 of Y+5.
        startDate.set(currentYear() - 5, 0, 1);
        endDate.set(currentYear() + 5, 0, 1);

        // The type array turns on only the year wheel, so only the year of the picked Date is
        // chosen here.
        new TimePickerBuilder(activity, listener)
                .setContentTextSize(18)
                .setType(new boolean[]{true, false, false, false, false, false})
                .setSubCalSize(14)
                .isCyclic(false)
                .setSubmitColor(UICompatUtils.getColor(activity, R.color.color_01))
                .setCancelColor(UICompatUtils.getColor(activity, R.color.color_01))
                .setTitleBgColor(UICompatUtils.getColor(activity, R.color.color_white))
                .setBgColor(UICompatUtils.getColor(activity, R.color.color_white))
                .setDividerColor(UICompatUtils.getColor(activity, R.color.color_10))
                .setTextColorCenter(UICompatUtils.getColor(activity, R.color.color_07))
                .setTextColorOut(UICompatUtils.getColor(activity, R.color.color_09))
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .build()
                .show();

    }

    /**
     * 显示日期选择框, 起止时间为今天至明年年底
     *
     * @param activity activity
     * @param year 选中年
     * @param listener 监听
     */
    public static void showYearPicker(
            Activity activity,
            String year,
            OnTimeSelectListener listener) {

        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();

        // The range starts on today's date and ends on December 31 of next year. Months are
        // 0-based, so 11 is December, and currentMonth() can be passed straight through.
        startDate.set(currentYear(), currentMonth(), currentDay());
        endDate.set(currentYear() + 1, 11, 31);

        // An empty year falls back to the current year. In either case the preselection is January
        // 1 of that year, once "-01-01" is appended and the text is parsed with the DATE format.
        if (StringUtil.isEmpty(year)) {
            year = TimeUtils.getCurrentYear();
        }
        year += "-01-01";
        selectedDate.setTime(TimeUtils.parseDate(year, TimeUtils.DateFormats.DATE));

        // Unlike the year-only pickers, this type array turns on the year, month, day, hour and
        // minute wheels and leaves only seconds off.
        new TimePickerBuilder(activity, listener)
                .setContentTextSize(18)
                .setType(new boolean[]{true, true, true, true, true, false})
                .setSubCalSize(14)
                .isCyclic(false)
                .setSubmitColor(UICompatUtils.getColor(activity, R.color.color_01))
                .setCancelColor(UICompatUtils.getColor(activity, R.color.color_01))
                .setTitleBgColor(UICompatUtils.getColor(activity, R.color.color_white))
                .setBgColor(UICompatUtils.getColor(activity, R.color.color_white))
                .setDividerColor(UICompatUtils.getColor(activity, R.color.color_10))
                .setTextColorCenter(UICompatUtils.getColor(activity, R.color.color_07))
                .setTextColorOut(UICompatUtils.getColor(activity, R.color.color_09))
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .build()
                .show();

    }

    /**
     * Each helper reads a fresh Calendar, so the year, month and day come from separate clock
     * reads.
     */
    private static int currentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 0-based like Calendar.MONTH, which matches what Calendar.set expects.
     */
    private static int currentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    private static int currentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 显示年份选择框, 起止时间为当前年份前后指定年数
     */
    public static void showYearRangePicker(
            Activity activity,
            String label,
            int preYearRange,
            int nextYearRange,
            String initSelectYear,
            OnTimeSelectListener listener) {

        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();

        if (StringUtil.isEmpty(initSelectYear)) {
            initSelectYear = currentYear() + "-01-01";
        }
        // The suffixed text is parsed with the YEAR format, unlike showYearPicker, which parses
        // with DATE.
        selectedDate.setTime(TimeUtils.parseDate(initSelectYear + "-01-01", TimeUtils.DateFormats.YEAR));

        // Both bounds fall on January 1. With preYearRange 10 and nextYearRange 0, the wheel spans
        // the ten years before the current year up to the current year itself.
        startDate.set(currentYear() - preYearRange, Calendar.JANUARY, 1);
        endDate.set(currentYear() + nextYearRange, Calendar.JANUARY, 1);

        // A year-only wheel that shows the caller's label as a colored title and keeps three rows
        // visible.
        new TimePickerBuilder(activity, listener)
                .setContentTextSize(18)
                .setType(new boolean[]{true, false, false, false, false, false})
                .setTitleText(label)
                .setTitleColor(UICompatUtils.getColor(activity, R.color.color_01))
                .setSubCalSize(14)
                .isCyclic(false)
                .setSubmitColor(UICompatUtils.getColor(activity, R.color.color_01))
                .setCancelColor(UICompatUtils.getColor(activity, R.color.color_01))
                .setTitleBgColor(UICompatUtils.getColor(activity, R.color.color_white))
                .setBgColor(UICompatUtils.getColor(activity, R.color.color_white))
                .setDividerColor(UICompatUtils.getColor(activity, R.color.color_10))
                .setTextColorCenter(UICompatUtils.getColor(activity, R.color.color_07))
                .setTextColorOut(UICompatUtils.getColor(activity, R.color.color_09))
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setItemVisibleCount(3)
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .build()
                .show();

    }

}
