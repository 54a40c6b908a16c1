// Stand-in for JIDE Action Framework's com.jidesoft.action.DockableBarDockableHolderPanel (a panel with command bars at the top and a docking workspace in the middle).
package com.jidesoft.action;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JPanel;
import javax.swing.RootPaneContainer;

import com.jidesoft.docking.DefaultDockingManager;
import com.jidesoft.docking.LayoutPersistence;

public class DockableBarDockableHolderPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final RootPaneContainer rootPaneContainer;
    private DefaultDockingManager dockingManager;
    private DockableBarManager dockableBarManager;

    public DockableBarDockableHolderPanel(RootPaneContainer rootPaneContainer) {
        super(new BorderLayout());
        this.rootPaneContainer = rootPaneContainer;
    }

    protected DefaultDockingManager createDockingManager(RootPaneContainer rootPaneContainer, Container container) {
        return new DefaultDockingManager(rootPaneContainer, container);
    }

    protected DockableBarManager createDockableBarManager() {
        return new DockableBarManager();
    }

    public DefaultDockingManager getDockingManager() {
        if (dockingManager == null) {
            dockingManager = createDockingManager(rootPaneContainer, this);
            add(dockingManager.getWorkspace(), BorderLayout.CENTER);
        }
        return dockingManager;
    }

    public DockableBarManager getDockableBarManager() {
        if (dockableBarManager == null) {
            dockableBarManager = createDockableBarManager();
            add(dockableBarManager.getDockableBarContainer(), BorderLayout.NORTH);
        }
        return dockableBarManager;
    }

    /**
     * Only the docking manager is returned, so bar layouts are not saved. JIDE's holder returns a
     * persistence manager that covers both the bars and the docking layout.
     */
    public LayoutPersistence getLayoutPersistence() {
        return getDockingManager();
    }
}
