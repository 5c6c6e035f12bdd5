package com.cyvania.doulb.ui.calendar;

import java.util.Locale;

public abstract class CalendarStrings {

    private static CalendarStrings instance;

    /**
     * The language is read only on the first call, so later locale changes are not picked up.
     * Synchronized keeps two threads from building separate instances.
     */
    public static synchronized CalendarStrings getInstance(){
        if(instance == null){
            String language = Locale.getDefault().getLanguage().toLowerCase();
            // Only the language is compared, so every Chinese region gets the Chinese strings.
            if(language.equals("zh")){
                instance = new ChineseCalendarStrings();
            }else{
                instance = new DefaultCalendarStrings();
            }
        }
        return instance;
    }

    abstract public String[] getWeekNames();
    abstract public String[] getMonthNames();
    abstract public String getYearSuffix();
}
