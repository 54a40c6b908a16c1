// Stand-in for JIDE's com.jidesoft.combobox.DateModelListener (told when the rules of a DateModel change).
package com.jidesoft.combobox;

import java.util.EventListener;

public interface DateModelListener extends EventListener {

    void dateModelChanged(DateModelEvent event);
}
