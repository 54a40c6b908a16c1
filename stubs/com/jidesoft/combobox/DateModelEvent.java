// Stand-in for JIDE's com.jidesoft.combobox.DateModelEvent (a change of a DateModel).
package com.jidesoft.combobox;

import java.util.EventObject;

public class DateModelEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public DateModelEvent(DateModel source) {
        super(source);
    }
}
