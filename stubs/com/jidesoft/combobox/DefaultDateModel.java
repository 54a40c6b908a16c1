// Stand-in for JIDE's com.jidesoft.combobox.DefaultDateModel (a DateModel that takes any date, in the default format of the locale).
package com.jidesoft.combobox;

import java.text.DateFormat;
import java.util.Calendar;

import javax.swing.event.EventListenerList;

public class DefaultDateModel implements DateModel {

    private final EventListenerList listeners = new EventListenerList();
    private DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    private String timeFormat;

    @Override
    public DateFormat getDateFormat() {
        return dateFormat;
    }

    @Override
    public void setDateFormat(DateFormat format) {
        this.dateFormat = format;
        fireDateModelChanged();
    }

    @Override
    public String getTimeFormat() {
        return timeFormat;
    }

    @Override
    public void setTimeFormat(String pattern) {
        this.timeFormat = pattern;
        fireDateModelChanged();
    }

    /** Any date is valid: this model sets no range. */
    @Override
    public boolean isValidDate(Calendar calendar) {
        return true;
    }

    @Override
    public Calendar createCalendarInstance() {
        return Calendar.getInstance();
    }

    @Override
    public void addDateModelListener(DateModelListener l) {
        listeners.add(DateModelListener.class, l);
    }

    @Override
    public void removeDateModelListener(DateModelListener l) {
        listeners.remove(DateModelListener.class, l);
    }

    protected void fireDateModelChanged() {
        DateModelEvent e = new DateModelEvent(this);
        for (DateModelListener l : listeners.getListeners(DateModelListener.class)) {
            l.dateModelChanged(e);
        }
    }
}
