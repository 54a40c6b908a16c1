// Stand-in for JIDE Docking's com.jidesoft.docking.LayoutPersistence (saves and restores the layout of a docking window; the layout here is fixed).
package com.jidesoft.docking;

/**
 * Declares only resetToDefault; JIDE's LayoutPersistence also declares methods that save and load
 * layouts.
 */
public interface LayoutPersistence {

    void resetToDefault();
}
