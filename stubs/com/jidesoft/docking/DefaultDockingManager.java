// Stand-in for JIDE Docking's com.jidesoft.docking.DefaultDockingManager (manages a docking window: here its workspace; docking settings are kept).
package com.jidesoft.docking;

import java.awt.Container;

import javax.swing.RootPaneContainer;

public class DefaultDockingManager implements LayoutPersistence {

    private final RootPaneContainer rootPaneContainer;
    private final Container contentContainer;
    private Workspace workspace;
    private int allowedDockSides = 15;
    private int undoLimit;
    private boolean autohideShowingContentHidden = true;
    private int initSplitPriority;
    private boolean showGripper;

    public DefaultDockingManager(RootPaneContainer rootPaneContainer, Container contentContainer) {
        this.rootPaneContainer = rootPaneContainer;
        this.contentContainer = contentContainer;
    }

    public RootPaneContainer getRootPaneContainer() {
        return rootPaneContainer;
    }

    public Container getContentContainer() {
        return contentContainer;
    }

    public Workspace createWorkspace() {
        return new Workspace();
    }

    public Workspace getWorkspace() {
        if (workspace == null) {
            workspace = createWorkspace();
        }
        return workspace;
    }

    /**
     * Only revalidates and repaints the content container, whereas JIDE's DefaultDockingManager
     * puts the dockable frames back in their default layout.
     */
    @Override
    public void resetToDefault() {
        if (contentContainer != null) {
            contentContainer.revalidate();
            contentContainer.repaint();
        }
    }

    public int getAllowedDockSides() { return allowedDockSides; }
    public void setAllowedDockSides(int allowedDockSides) { this.allowedDockSides = allowedDockSides; }
    public int getUndoLimit() { return undoLimit; }
    public void setUndoLimit(int undoLimit) { this.undoLimit = undoLimit; }
    public boolean isAutohideShowingContentHidden() { return autohideShowingContentHidden; }
    public void setAutohideShowingContentHidden(boolean hidden) { this.autohideShowingContentHidden = hidden; }
    public int getInitSplitPriority() { return initSplitPriority; }
    public void setInitSplitPriority(int initSplitPriority) { this.initSplitPriority = initSplitPriority; }
    public boolean isShowGripper() { return showGripper; }
    public void setShowGripper(boolean showGripper) { this.showGripper = showGripper; }
}
