// Stand-in for JIDE's com.jidesoft.combobox.DateModel (the formats and the valid dates of a date combo box).
package com.jidesoft.combobox;

import java.text.DateFormat;
import java.util.Calendar;

public interface DateModel {

    DateFormat getDateFormat();

    void setDateFormat(DateFormat format);

    String getTimeFormat();

    void setTimeFormat(String pattern);

    boolean isValidDate(Calendar calendar);

    Calendar createCalendarInstance();

    void addDateModelListener(DateModelListener l);

    void removeDateModelListener(DateModelListener l);
}
