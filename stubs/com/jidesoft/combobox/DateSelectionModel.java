// Stand-in for JIDE's com.jidesoft.combobox.DateSelectionModel (the date chosen in a DateChooserPanel).
package com.jidesoft.combobox;

import java.util.Date;
import java.util.Objects;

import javax.swing.event.EventListenerList;

/**
 * A class holding one date in this stub, unlike JIDE, where DateSelectionModel is an interface
 * whose selection can span several dates.
 */
public class DateSelectionModel {

    private final EventListenerList listeners = new EventListenerList();
    private Date selectedDate;

    public Date getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(Date date) {
        if (!Objects.equals(selectedDate, date)) {
            selectedDate = date;
            DateSelectionEvent e = new DateSelectionEvent(this);
            for (DateSelectionListener l : listeners.getListeners(DateSelectionListener.class)) {
                l.valueChanged(e);
            }
        }
    }

    public void addDateSelectionListener(DateSelectionListener l) {
        listeners.add(DateSelectionListener.class, l);
    }

    public void removeDateSelectionListener(DateSelectionListener l) {
        listeners.remove(DateSelectionListener.class, l);
    }
}
