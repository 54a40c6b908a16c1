// Stand-in for JIDE Action Framework's com.jidesoft.action.DockableBarPopupMenuCustomizer (adds items to the popup menu of the command bars).
package com.jidesoft.action;

import java.awt.Component;

import javax.swing.JPopupMenu;

public interface DockableBarPopupMenuCustomizer {

    void customizePopupMenu(JPopupMenu menu, DockableBarManager manager, Component clickedComponent);
}
