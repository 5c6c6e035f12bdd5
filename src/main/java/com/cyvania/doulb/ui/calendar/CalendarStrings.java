/*
 * Supplies the localized week, month and year-suffix labels for a calendar through one
 * process-wide instance. That instance is picked from the default locale's language the first time
 * getInstance runs. Chinese gets the Chinese labels, and any other language gets the English ones.
 */
package com.cyvania.doulb.ui.calendar;

import java.util.Locale;

public abstract class CalendarStrings {

    /**
     * Created lazily by getInstance and never replaced, so a later change of the default locale
     * does not switch the labels.
     */
    private static CalendarStrings instance;

    /**
     * Synchronized so that two threads making the first call at the same time cannot build two
     * different instances.
     */
    public static synchronized CalendarStrings getInstance(){
        if(instance == null){
            String language = Locale.getDefault().getLanguage().toLowerCase();
            // Only the language code is compared, so every Chinese locale matches whatever its
            // region, e.g. zh_TW as well as zh_CN.
            if(language.equals("zh")){
                instance = new ChineseCalendarStrings();
            }else{
                instance = new DefaultCalendarStrings();
            }
        }
        return instance;
    }

    /**
     * Seven entries, with Sunday at index 0, in both implementations.
     */
    abstract public String[] getWeekNames();
    /**
     * Twelve entries, with January at index 0, so index a Calendar.MONTH value directly.
     */
    abstract public String[] getMonthNames();
    abstract public String getYearSuffix();

    static class ChineseCalendarStrings extends CalendarStrings {
        @Override
        public String[] getWeekNames() {
            // A new array is built on each call, so a caller may change it without affecting later
            // calls.
            return new String[]{"日", "一", "二", "三", "四", "五", "六"};
        }

        @Override
        public String[] getMonthNames() {
            return new String[]{"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};
        }

        @Override
        public String getYearSuffix() {
            return "年";
        }
    }

    static class DefaultCalendarStrings extends CalendarStrings {
        @Override
        public String[] getWeekNames() {
            return new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
        }

        @Override
        public String[] getMonthNames() {
            return new String[]{"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
        }

        @Override
        public String getYearSuffix() {
            // Empty, so English year text is shown with nothing appended after the number.
            return "";
        }
    }
}
