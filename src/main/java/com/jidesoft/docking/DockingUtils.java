/*
 * Static helpers for a docking layout built from nested Swing containers: ContainerContainer panes
 * split by ContainerContainerDivider, FrameContainer tab groups holding DockableFrame tabs, a
 * Workspace, and FloatingContainer windows. During a drag, findDropTarget climbs from the
 * component under the mouse to the nearest ancestor accepted by isDroppable and
 * isSameDockingManager. getDropPosition or getEdgeDropSide then turn the mouse point into a side
 * code: 1 north, 2 south, 4 east, 8 west, 16 center, 32 none. Other walks count panes and tabs,
 * collect frames and dock ids, push borders and dock sides down the tree, or print the layout to
 * standard output. dropIntoPane and insertFrameTab insert a component beside the nearest recorded
 * sibling that can be found, searching in the order given by getSpiralIndices; the
 * update*PreviousState methods replace the saved states held on a frame.
 */
package com.jidesoft.docking;

import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.plaf.basic.BasicDockableFrameTitlePane;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideSplitPaneDivider;
import com.jidesoft.utils.PortingUtils;
import com.jidesoft.utils.SystemInfo;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

class DockingUtils {
    /**
     * Returns relative position of a point {@code px, py} within the
     * {@code component}.
     *
     * @param component     the parent component
     * @param px            the x coordinate of the point
     * @param py            the y coordinate of the point
     * @param indicatorSize the edge indicator size.
     * @param findTabs      true to add the title pane height of a frame container to the top area
     * @return 8 (west), 4 (east), 1 (north) or 2 (south) if the point is near that edge,
     *         16 if it is in the center area, 32 otherwise.
     */
    static int getDropPosition(Component component, int px, int py, int indicatorSize, boolean findTabs) {
        // Each band is at most a third of the size, so the west and east bands never overlap, nor
        // do the top and bottom bands. For a 300x90 component and indicatorSize 20, both offsets
        // are 20, since min(20, 100) = 20 and min(20, 30) = 20.
        int indicatorOffset = Math.min(indicatorSize, component.getWidth() / 3);
        int indicatorVOffset = Math.min(indicatorSize, component.getHeight() / 3);
        // With findTabs set, the top band also takes in the title pane height of the selected
        // frame. With a title height of 18, dockOffset becomes 20 + 18 = 38, so (150, 30) returns
        // 1 instead of 16.
        int dockOffset = indicatorVOffset + (component instanceof FrameContainer && findTabs ? getTitleHeight((FrameContainer) component) : 0);

        // if we are closing to edge of the component, return a position
        if (px >= 0 && px < indicatorOffset) {
            if (py >= 0 && py < component.getHeight()) {
                return 8;
            }
        }
        // The east band covers px from width - indicatorOffset up to width - 1, so on a 300-wide
        // component with offset 20 that is 280 to 299.
        if (px >= component.getWidth() - indicatorOffset && px < component.getWidth()) {
            if (py >= 0 && py <= component.getHeight()) {
                return 4;
            }
        }
        // The top band uses dockOffset rather than indicatorVOffset, so it can be taller than the
        // other bands when a title height was added.
        if (py >= 0 && py < dockOffset) {
            if (px >= 0 && px < component.getWidth()) {
                return 1;
            }
        }
        // the bottom area grows by the tab height when tabs are shown
        int tabHeight = component instanceof FrameContainer && ((FrameContainer) component).isTabShown() ? 22 : 0;
        // With height 90, indicatorVOffset 20 and tabs shown, the bottom band starts at 90 - 20 -
        // 22 = 48, so any py from 48 to 89 returns 2.
        if (py >= component.getHeight() - indicatorVOffset - tabHeight && py < component.getHeight()) {
            if (px >= 0 && px <= component.getWidth()) {
                return 2;
            }
        }
        // The center test uses strict comparisons, so a point exactly on a band edge, such as px
        // == 20 that missed every side band, falls through to 32.
        if (px > indicatorOffset && px < component.getWidth() - indicatorOffset) {
            if (py > indicatorVOffset && py < component.getHeight() - indicatorVOffset) {
                return 16;
            }
        }

        // This is also the result for any point outside the component's own bounds.
        return 32;
    }

    /**
     * Reports the title pane's current laid-out height, and 0 when there is no selected frame, UI
     * or title pane.
     */
    static int getTitleHeight(FrameContainer component) {
        DockableFrame frame = component.getSelectedFrame();
        if (frame != null && frame.getUI() != null && frame.getUI().getTitlePane() != null) {
            return frame.getUI().getTitlePane().getHeight();
        }
        return 0;
    }

    /**
     * Mirrors getDropPosition, but each band lies just outside the edge, with the same widths. On
     * a 300x90 component with size 20: (-10, 40) gives 8, (310, 40) gives 4, (150, -5) gives 1,
     * (150, 95) gives 2, and any point inside the bounds gives 32.
     */
    static int getEdgeDropSide(Component component, int px, int py, int indicatorSize) {
        int indicatorOffset = Math.min(indicatorSize, component.getWidth() / 3);
        int indicatorVOffset = Math.min(indicatorSize, component.getHeight() / 3);

        // if we are just outside an edge of the component, return the side of that edge
        if (px < 0 && px >= -indicatorOffset) {
            if (py >= 0 && py < component.getHeight()) {
                return 8;
            }
        }
        if (px < component.getWidth() + indicatorOffset && px >= component.getWidth()) {
            if (py >= 0 && py <= component.getHeight()) {
                return 4;
            }
        }
        if (py < 0 && py >= -indicatorVOffset) {
            if (px >= 0 && px < component.getWidth()) {
                return 1;
            }
        }
        if (py < component.getHeight() + indicatorVOffset && py >= component.getHeight()) {
            if (px >= 0 && px <= component.getWidth()) {
                return 2;
            }
        }

        return 32;
    }

    /**
     * The component itself is tested before its parents, so a FloatingContainer argument counts as
     * its own ancestor.
     */
    private static boolean hasFloatingAncestor(Component c) {
        while (c != null) {
            if (c instanceof FloatingContainer) {
                return true;
            }
            else {
                c = c.getParent();
            }
        }
        return false;
    }

    /**
     * Finds a valid drop component when the current mouse point is over the
     * {@code component} parameter and {@code frame} is the currently
     * floating frame that is being dragged around.
     * <p/>
     * If {@code component} is not over a valid drop target, the method
     * returns null.  If it is over a valid drop target, the method will return
     * the component itself or the nearest valid ancestor.
     * <p/>
     * A {@code FrameContainer} whose only tab contains the {@code frame}
     * is never a valid drop target.
     * <p/>
     * In addition, if the {@code confinedToTabOnly} parameter
     * is false, the {@code frame}'s own parent is never returned.
     *
     * @param component         the component
     * @param frame             the dockable frame
     * @param confinedToTabOnly true if the container should be confined to TabOnly mode.
     * @return the valid drop target or null if mouse point is not over a valid
     *         drop target.
     */
    static Component findDropTarget(Component component, DockableFrame frame, boolean confinedToTabOnly) {
        if (component == null) {
            return null;
        }

        boolean floatable = frame.isFloatable();
        if (!floatable) { // a non-floatable frame can't dock into a FloatingContainer
            if (hasFloatingAncestor(component)) {
                return null;
            }
        }

        // A FrameContainer whose single tab holds the dragged frame is refused here and again
        // after each step up the tree.
        if (component instanceof FrameContainer && ((FrameContainer) component).getTabCount() == 1 && ((FrameContainer) component).isAncestorOf(frame)) {
            return null;
        }

        // When drops are not confined to tabs, the dragged frame's own container is never offered
        // as a target.
        if (component instanceof FrameContainer && !confinedToTabOnly) {
            if (component.equals(frame.getParent())) {
                return null;
            }
        }
        // If the component under the mouse is accepted as it is, no climbing happens.
        if (canDropOn(component, frame, confinedToTabOnly)) {
            return component;
        }

        // go up one level at a time until a valid drop target is found
        while (true) {
            // When the walk reaches the dragged frame itself, its parent is cast to
            // FrameContainer, so that parent must be one.
            if (frame.equals(component)) {
                int numOfTabs = ((FrameContainer) component.getParent()).getTabCount();
                if (numOfTabs == 1) { // the frame is the only tab
                    return null;
                }
            }

            // The dragged frame's own title pane is refused when the frame is the only tab; the
            // title pane's grandparent must be a FrameContainer.
            if (component instanceof BasicDockableFrameTitlePane && component.getParent().equals(frame)) {
                if (((FrameContainer) component.getParent().getParent()).getTabCount() == 1) {
                    return null; // FrameContainer with only the DockableFrame
                }
            }

            // Reaching the top of the hierarchy ends the otherwise unbounded loop with null.
            Container parent = component.getParent();
            if (parent == null) {
                return null;
            }

            // Climbing stops before it would reach the dragged frame's own container, matching the
            // check made before the loop.
            if (!confinedToTabOnly) {
                if (parent.equals(frame.getParent())) {
                    return null;
                }
            }
            component = component.getParent();
            if (component == null) {
                return null;
            }

            if (component instanceof FrameContainer && ((FrameContainer) component).getTabCount() == 1 && ((FrameContainer) component).isAncestorOf(frame)) {
                return null;
            }

            // The loop repeats until canDropOn accepts an ancestor or one of the null returns
            // above ends it.
            if (canDropOn(component, frame, confinedToTabOnly)) {
                return component;
            }
        }
    }

    /**
     * Finds the nearest ancestor of the {@code component}, or the
     * {@code component} itself, that is either a {@code DockableFrame}
     * of the {@code manager} or the workspace of the {@code manager}.
     *
     * @param manager   the docking manager
     * @param component the component which might or might not belong to the current manager.
     * @return the found component or null if the {@code component} doesn't belong to the
     *         manager.
     */
    static Component findManagerAncestor(DockingManager manager, Component component) {
        if (component == null) {
            return null;
        }
        // A component that already qualifies is returned without looking at its parents.
        if (isManagerContainer(manager, component)) {
            return component;
        }
        // A do-while is used because the starting component was already tested above.
        do {
            component = component.getParent();
            if (component == null) {
                return null;
            }
        }
        while (!isManagerContainer(manager, component));

        return component;
    }

    private static boolean isManagerContainer(DockingManager manager, Component c) {
        // A frame counts only when it belongs to this manager, and a Workspace only when it is
        // this manager's own workspace, so frames and workspaces of other managers are climbed
        // past.
        if ((c instanceof DockableFrame)
                && ((DockableFrame) c).getDockingManager() == manager) {
            return true;
        }
        if (!(c instanceof Workspace)) {
            return false;
        }
        if (c != manager.getWorkspace()) {
            return false;
        }
        return true;
    }

    private static boolean canDropOn(Component component, DockableFrame frame, boolean confinedToTabOnly) {
        // Both the type rules in isDroppable and the manager rules in isSameDockingManager must
        // pass.
        if (!isDroppable(component, frame, confinedToTabOnly)) {
            return false;
        }
        if (!isSameDockingManager(component, frame)) {
            return false;
        }

        return true;
    }

    /**
     * Finds a {@code DockingManager} that controls the {@code component}
     * if any.
     *
     * @param component the component
     * @return the docking manager for the component or null if there is no
     *         {@code DockingManager} related to the component.
     */
    public static DockingManager getDockingManager(Component component) {
        // Title panes and dividers are checked first and answer with the manager of their parent
        // frame or ContainerContainer.
        if (component instanceof BasicDockableFrameTitlePane
                && component.getParent() instanceof DockableFrame) {
            return ((DockableFrame) component.getParent()).getDockingManager();
        }
        else if (component instanceof ContainerContainerDivider
                && component.getParent() instanceof ContainerContainer) {
            return ((ContainerContainer) component.getParent()).getDockingManager();
        }
        else if (component instanceof DockableFrame) {
            return ((DockableFrame) component).getDockingManager();
        }
        else if (component instanceof Workspace) {
            return ((Workspace) component).getDockingManager();
        }
        else if (component instanceof ContainerContainer) {
            return ((ContainerContainer) component).getDockingManager();
        }
        else if (component instanceof FrameContainer) {
            return ((FrameContainer) component).getDockingManager();
        }
        else if (component instanceof FloatingContainer) {
            return ((FloatingContainer) component).getDockingManager();
        }
        // Every other component, and null, has no manager.
        return null;
    }

    /**
     * Returns if a dockable frame can be moved from its current docking manager to the
     * component's docking manager.
     *
     * @param component the component
     * @param frame     the dockable frame which is about to be moved.
     * @return true if both have a docking manager and it is the same one, or if the docking manager of the frame
     *         allows dragging and the docking manager of the component allows dropping. false otherwise.
     */
    public static boolean isSameDockingManager(Component component, DockableFrame frame) {
        DockingManager frameManager = frame.getDockingManager();
        DockingManager componentManager = getDockingManager(component);
        // A missing manager on either side refuses the move.
        if (componentManager == null || frameManager == null) {
            return false;
        }
        else if (componentManager != frameManager && !frameManager.isCrossDraggingAllowed()) {
            return false;
        }
        else if (componentManager != frameManager && !componentManager.isCrossDroppingAllowed()) {
            return false;
        }
        return true;
    }

    private static boolean isDroppable(Component component, DockableFrame frame, boolean confinedToTabOnly) {
        // Another frame's title pane accepts a tab drop when that frame allows tab docking, is not
        // maximized, and sits in a different container from the dragged frame.
        if (component instanceof BasicDockableFrameTitlePane
                && component.getParent() instanceof DockableFrame
                && ((DockableFrame) component.getParent()).isTabDockAllowed()
                && !((DockableFrame) component.getParent()).isMaximized()
                && component.getParent().getParent() != frame.getParent()) {
            return true;
        }

        if (component instanceof ContainerContainerDivider
                && component.getParent() instanceof ContainerContainer) {
            // When drops are confined to tabs and the dragged frame shares its container with
            // other tabs, a divider accepts. Here frame.getParent() must be a FrameContainer.
            if (confinedToTabOnly && ((FrameContainer) frame.getParent()).getTabCount() > 1) {
                return true;
            }
            // Otherwise the divider is accepted only when its ContainerContainer's a(...) returns
            // false for this divider and the frame's parent.
            if (!((ContainerContainer) component.getParent()).a((ContainerContainerDivider) component, frame.getParent())) {
                return true;
            }
        }

        // A maximized frame or a showing autohide frame accepts a drop whatever else is true of
        // it.
        if (component instanceof DockableFrame && ((DockableFrame) component).isMaximized()) {
            return true;
        }

        if (component instanceof DockableFrame && ((DockableFrame) component).isAutohideShowing()) {
            return true;
        }

        // The structural container types always pass this type check; their manager is checked
        // separately in canDropOn.
        if (component instanceof Workspace
                || component instanceof ContainerContainer
                || component instanceof FrameContainer
                || component instanceof FloatingContainer) {
            return true;
        }

        // Any other component, such as content inside a frame, is refused, so findDropTarget keeps
        // climbing past it.
        return false;
    }

    /**
     * Floats all frames in the container and its child containers.
     * Only frames that are associated with {@code manager} are changed.
     *
     * @param container the container
     * @param manager   the docking manager.
     * @throws java.beans.PropertyVetoException if frame's current state doesn't allow the floating operation.
     */
    static void floatMatchingFrames(Container container, DockingManager manager) throws PropertyVetoException {
        // Each child is searched recursively before it is itself tested, so deeper frames are
        // floated first. getComponentCount and getComponent are read again on every pass.
        for (int i = 0; i < container.getComponentCount(); i++) {
            if (container.getComponent(i) instanceof Container) {
                floatMatchingFrames((Container) container.getComponent(i), manager);
            }
            if (container.getComponent(i) instanceof DockableFrame) {
                DockableFrame frame = (DockableFrame) container.getComponent(i);
                // Frames that belong to other managers are left unchanged.
                if (frame.getDockingManager() == manager) {
                    frame.setFloated(true);
                }
            }
        }
    }

    /**
     * Same depth-first walk as floatMatchingFrames, but each frame of the manager is docked
     * instead of floated.
     */
    protected static void dockizeChildrenOf(Container container, DockingManager manager) throws PropertyVetoException {
        for (int floatCount = 0; floatCount < container.getComponentCount(); floatCount++) {
            if (container.getComponent(floatCount) instanceof Container) {
                dockizeChildrenOf((Container) container.getComponent(floatCount), manager);
            }
            if (container.getComponent(floatCount) instanceof DockableFrame) {
                DockableFrame frame = (DockableFrame) container.getComponent(floatCount);
                if (frame.getDockingManager() == manager) {
                    frame.setDocked(true);
                }
            }
        }
    }

    /**
     * The walk starts at the frame itself and returns the nearest ContainerContainer or
     * FrameContainer, or null when the top of the hierarchy is reached without one.
     */
    protected static Container getValidFloatableParent(DockableFrame frame) {
        Container parent = frame;
        while (true) {
            if (isDockingContainer(parent)) {
                return parent;
            }
            else {
                parent = parent.getParent();
                if (parent == null) {
                    return null;
                }
            }
        }
    }

    private static boolean isDockingContainer(Component component) {
        if (component instanceof ContainerContainer
                || component instanceof FrameContainer) {
            return true;
        }
        else {
            return false;
        }
    }

    private static void printIndent(int level) {
        for (int i = 0; i < level; i++) {
            System.out.print("\t");
        }
    }

    /**
     * The first child of the normal container is taken as the root ContainerContainer, so it must
     * exist and be of that type.
     */
    static void dumpLayout(DockedFrameContainer fc, int indentLevel) {
        dumpContainer((ContainerContainer) fc.getNormalContainer().getComponent(0), indentLevel);
    }

    static void dumpContainer(ContainerContainer root, int indentLevel) {
        // indentLevel is a copy, so the increment deepens only this call and the nested dumps it
        // starts.
        indentLevel++;
        printIndent(indentLevel);
        // The layout must be a JideBoxLayout; each child's constraint is printed from its
        // constraint map.
        Map constraintMap = ((JideBoxLayout) root.getLayout()).getConstraintMap();
        // Orientation 1 is printed as horizontal, and any other value as vertical.
        System.out.println("ContainerContainer " + (root.getOrientation() == 1 ? "(Horizontal) " : "(Vertical) ") + " Count = " + root.getPaneCount());
        for (int i = 0; i < root.getComponentCount(); i++) {
            Component component = root.getComponent(i);
            printIndent(indentLevel);
            System.out.println("Constraint: " + constraintMap.get(component));

            if (component instanceof ContainerContainerDivider) {
                printIndent(indentLevel);

                // The divider's thickness is taken across the split: its width when horizontal,
                // its height otherwise.
                System.out.println(
                        "Divider Size = " + (root.getOrientation() == 1
                                ? component.getWidth()
                                : component.getHeight())
                );
            }
            else if (component instanceof ContainerContainer) {
                dumpContainer((ContainerContainer) component, indentLevel);
            }
            else if (component instanceof FrameContainer) {
                dumpFrameContainer((FrameContainer) component, indentLevel);
            }
            else if (component instanceof DockableFrame) {
                dumpFrame((DockableFrame) component, indentLevel);
            }
            else if (component instanceof Workspace) {
                dumpWorkspace((Workspace) component, indentLevel);
            }
            else {
                dumpComponent(component, indentLevel);
            }

        }
        indentLevel--;
    }

    /**
     * Prints the container's size settings, then one entry per tab by tab index, reading tabs
     * through getComponentAt.
     */
    private static void dumpFrameContainer(FrameContainer child, int indentLevel) {
        indentLevel++;
        printIndent(indentLevel);
        System.out.println("FrameContainer "
                + " Count = " + child.getTabCount()
                + " DockedWidth = " + child.getDockedWidth()
                + " DockedHeight = " + child.getDockedHeight()
                + " AutohideWidth = " + child.getAutohideWidth()
                + " AutohideHeight = " + child.getAutohideWidth()
                + " UndockedBounds = " + child.getUndockedBounds());
        for (int i = 0; i < child.getTabCount(); i++) {
            Component c = child.getComponentAt(i);
            if (c instanceof DockableFrame) {
                dumpFrame((DockableFrame) c, indentLevel);
            }
            else {
                dumpComponent(c, indentLevel);
            }
        }
    }

    private static void dumpWorkspace(Workspace root, int indentLevel) {
        indentLevel++;
        printIndent(indentLevel);
        System.out.println("Workspace");
    }

    /**
     * The mode and side come from the frame's context, the sizes from the frame itself.
     */
    private static void dumpFrame(DockableFrame frame, int indentLevel) {
        indentLevel++;
        printIndent(indentLevel);

        System.out.println("TitledFrame \"" + frame.getTitle()
                + "\"" + " Mode = " + frame.getContext().getCurrentMode()
                + " Side = " + frame.getContext().getCurrentDockSide()
                + " DockedWidth = " + frame.getDockedWidth()
                + " DockedHeight = " + frame.getDockedHeight()
                + " AutohideWidth = " + frame.getAutohideWidth()
                + " AutohideHeight = " + frame.getAutohideWidth()
                + " UndockedBounds = " + frame.getUndockedBounds()
        );
    }

    /**
     * Writes only the indentation, with no line break and no text.
     */
    private static void dumpComponent(Component component, int indentLevel) {
        indentLevel++;
        printIndent(indentLevel);
    }

    static Container findDockedOrFloatingAncestor(Component component) {
        // The component itself is tested first, so a DockedFrameContainer or FloatingContainer
        // argument is returned unchanged.
        if (component instanceof DockedFrameContainer) {
            return (DockedFrameContainer) component;
        }
        if (component instanceof FloatingContainer) {
            return (Container) component;
        }

        Container parent = component.getParent();

        // The nearest ancestor of either type wins; null comes back when neither is found.
        while (parent != null) {
            if (parent instanceof DockedFrameContainer) {
                return parent;
            }
            if (parent instanceof FloatingContainer) {
                return parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    static ContainerContainer findContainerContainerAncestor(Component component) {
        // The search starts at the parent, so a ContainerContainer argument is never returned as
        // itself.
        Container parent = component.getParent();
        while (parent != null) {
            if (parent instanceof ContainerContainer) {
                return (ContainerContainer) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    static boolean isDescendantOrSelf(DockedFrameContainer ancestor, Component component) {
        return component == ancestor || ancestor.isAncestorOf(component);
    }

    static int getRelativeSide(Rectangle child, Rectangle parent) {
        // The horizontal tests run before the vertical ones. With parent (0, 0, 400, 300): child
        // (500, 0, 100, 100) gives 8, child (100, 350, 50, 50) overlaps on x and gives 1, and an
        // overlapping child gives 32.
        if (child.x >= parent.x + parent.width) {
            return 8;
        }

        else if (child.x + child.width <= parent.x) {
            return 4;
        }

        else if (child.y >= parent.y + parent.height) {
            return 1;
        }

        else if (child.y + child.height <= parent.y) {
            return 2;
        }
        else {
            return 32;
        }
    }

    static Container findDropContainer(int side, Container root, Workspace workspace) {
        if (root == null) {
            return null;
        }

        // root must have at least one child, since getComponent(0) is read without checking the
        // count.
        if (root.getComponent(0) instanceof ContainerContainer) {
            // The workspace's screen bounds stay fixed as the child rectangle, and each candidate
            // container supplies the parent rectangle.
            return findContainerForSide((Container) root.getComponent(0), getScreenBounds(workspace), side);
        }
        return null;
    }

    private static Container findContainerForSide(Container container, Rectangle firstBounds, int side) {
        // The container is tested before its children, and the first match in child order is
        // returned.
        Rectangle secondBounds = getScreenBounds(container);
        if (container instanceof ContainerContainer || container instanceof FrameContainer) {
            if (getRelativeSide(firstBounds, secondBounds) == side) {
                return container;
            }
        }

        for (int i = 0; i < container.getComponentCount(); i++) {
            Component component = container.getComponent(i);
            // Workspaces and split dividers are not searched; every other child is cast to
            // Container.
            if (!(component instanceof Workspace) && !(component instanceof JideSplitPaneDivider)) {
                Container found = findContainerForSide((Container) component, firstBounds, side);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Rectangle getScreenBounds(Component component) {
        // Width and height are kept from getBounds; only the location is passed through
        // convertPointToScreen, with the component as the source.
        Rectangle bounds = component.getBounds();
        Point p = bounds.getLocation();
        SwingUtilities.convertPointToScreen(p, component);
        bounds.setLocation(p);
        return bounds;
    }

    static int countPanes(Container container) {
        int count = 0;
        // Each FrameContainer or direct DockableFrame adds one, nested ContainerContainers add
        // their own total, and anything else adds nothing. Example: a FrameContainer with three
        // tabs, a divider, and a nested ContainerContainer holding a FrameContainer and a
        // DockableFrame gives 1 + 2 = 3.
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component component = container.getComponent(i);
            if (component instanceof ContainerContainerDivider) {
                continue;
            }
            else {
                if (component instanceof ContainerContainer) {
                    count += countPanes((Container) (ContainerContainer) component);
                }
                if (component instanceof FrameContainer) {
                    count++;
                }
                if (component instanceof DockableFrame) {
                    count++;
                }
            }
        }
        return count;
    }

    static int countTabs(Container container) {
        int count = 0;
        // A FrameContainer is walked as a plain Container, so what it adds is the number of
        // DockableFrame components found among its children. Example: a FrameContainer with three
        // frames plus a nested container holding two more gives 5.
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component component = container.getComponent(i);
            if (component instanceof ContainerContainerDivider) {
                continue;
            }
            else {
                if (component instanceof ContainerContainer) {
                    count += countTabs((Container) (ContainerContainer) component);
                }
                if (component instanceof FrameContainer) {
                    count += countTabs((Container) (FrameContainer) component);
                }
                if (component instanceof DockableFrame) {
                    count++;
                }
            }
        }
        return count;
    }

    static boolean hasVisibleTabs(Container container) {
        // The first child that is a ContainerContainer or FrameContainer decides the answer: a
        // nested ContainerContainer's result is returned as it is, more than one tab gives true, a
        // single tab with hideOneTab gives false, and otherwise true. Other child types are passed
        // over.
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component component = container.getComponent(i);
            if (component instanceof ContainerContainerDivider) {
                continue;
            }
            else {
                if (component instanceof ContainerContainer) {
                    return hasVisibleTabs((Container) (ContainerContainer) component);
                }
                if (component instanceof FrameContainer && ((FrameContainer) component).getTabCount() > 1) {
                    return true;
                }
                if (component instanceof FrameContainer && ((FrameContainer) component).isHideOneTab()) {
                    return false;
                }
                if (component instanceof FrameContainer) {
                    return true;
                }
            }
        }
        return false;
    }

    static void setFrameContainerBorder(Container container, Border border) {
        // On a FrameContainer itself, the border is replaced only when it is null or a UIResource,
        // so a border set by the application stays.
        if (container instanceof FrameContainer) {
            if (((FrameContainer) container).getBorder() == null) {
                ((FrameContainer) container).setBorder(border);
                return;
            }
            if (!(((FrameContainer) container).getBorder() instanceof UIResource)) {
                return;
            }
            ((FrameContainer) container).setBorder(border);
            return;
        }

        // Otherwise nested ContainerContainers are handled by recursion, while direct
        // FrameContainer children get the border with no null or UIResource check.
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component component = container.getComponent(i);
            if (component instanceof ContainerContainer) {
                setFrameContainerBorder((ContainerContainer) component, border);
            }
            else if (component instanceof FrameContainer) {
                ((FrameContainer) component).setBorder(border);
            }
        }
    }

    static void setDockableFrameBorder(Container container, Border border) {
        // On a DockableFrame itself, the border is replaced only when it is null or a UIResource.
        if (container instanceof DockableFrame) {
            if (((DockableFrame) container).getBorder() == null) {
                ((DockableFrame) container).setBorder(border);
                return;
            }
            if (!(((DockableFrame) container).getBorder() instanceof UIResource)) {
                return;
            }
            ((DockableFrame) container).setBorder(border);
            return;
        }

        // Otherwise nested ContainerContainers and FrameContainers are searched by recursion,
        // while direct DockableFrame children get the border with no check.
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component component = container.getComponent(i);
            if (component instanceof ContainerContainer) {
                setDockableFrameBorder((ContainerContainer) component, border);
            }
            else if (component instanceof FrameContainer) {
                setDockableFrameBorder((FrameContainer) component, border);
            }
            else if (component instanceof DockableFrame) {
                ((DockableFrame) component).setBorder(border);
            }
        }
    }

    static List<Component> collectPaneComponents(ContainerContainer top) {
        List<Component> result = new ArrayList<Component>();

        // Results follow child order. The workspace is added as itself, FrameContainers expand to
        // their tab components, and dividers and other components are left out.
        for (int i = 0; i < top.getComponentCount(); i++) {
            Component component = top.getComponent(i);
            if (component instanceof ContainerContainerDivider) {
                continue;
            }

            if (component instanceof Workspace) {
                result.add(component);
            }
            else if (component instanceof ContainerContainer) {
                result.addAll(collectPaneComponents((ContainerContainer) component));
            }
            else if (component instanceof FrameContainer) {
                result.addAll(getTabComponents((FrameContainer) component));
            }
            else if (component instanceof DockableFrame) {
                result.add(component);
            }
        }
        return result;
    }

    static List<Component> getTabComponents(FrameContainer fc) {
        List<Component> result = new ArrayList<Component>();
        // Tabs are listed by tab index and include components that are not DockableFrames.
        for (int i = 0; i < fc.getTabCount(); i++) {
            result.add(fc.getComponentAt(i));
        }
        return result;
    }

    static ArrayList<Integer> getPaneDockIds(ContainerContainer container) {
        ArrayList<Integer> dockIds = new ArrayList<Integer>();
        // Only direct children are read. A Workspace is recorded as -1, and other children that
        // are not Dockable are skipped.
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component component = container.getComponent(i);
            if (component instanceof Workspace) {
                dockIds.add(-1);
            }
            else if (component instanceof Dockable) {
                dockIds.add(((Dockable) component).getDockID());
            }
        }

        return dockIds;
    }

    static ArrayList<Integer> getTabDockIds(FrameContainer fc) {
        ArrayList<Integer> dockIds = new ArrayList<Integer>();
        // Tabs that are not DockableFrames add no id, so positions in this list can differ from
        // tab indices.
        for (int j = 0; j < fc.getTabCount(); j++) {
            Component component = fc.getComponentAt(j);
            if (component instanceof DockableFrame) {
                dockIds.add(((DockableFrame) component).getDockID());
            }
        }
        return dockIds;
    }

    static List<DockableFrame> getTabFrames(FrameContainer fc) {
        List<DockableFrame> result = new ArrayList<DockableFrame>();
        for (int j = 0; j < fc.getTabCount(); j++) {
            Component component = fc.getComponentAt(j);
            if (component instanceof DockableFrame) {
                result.add((DockableFrame) component);
            }
        }
        return result;
    }

    static List<DockableFrame> getFramesIn(Container container) {
        // Any type other than ContainerContainer or FrameContainer, including null, gives null
        // rather than an empty list.
        container = container instanceof ContainerContainer
                ? container
                : container instanceof FrameContainer
                        ? container
                        : null;
        if (container == null) {
            return null;
        }
        return container instanceof ContainerContainer
                ? getPaneFrames((ContainerContainer) container)
                : getTabFrames((FrameContainer) container);
    }

    static List<DockableFrame> getPaneFrames(ContainerContainer container) {
        List<DockableFrame> result = new ArrayList<DockableFrame>();

        // Uses getPaneCount and getPaneAt, so dividers are not iterated here, and Workspace panes
        // add nothing.
        for (int i = 0; i < container.getPaneCount(); i++) {
            Component component = container.getPaneAt(i);
            if (component instanceof DockableFrame) {
                result.add((DockableFrame) component);
            }
            else if (component instanceof FrameContainer) {
                result.addAll(getTabFrames((FrameContainer) component));
            }
            else if (component instanceof ContainerContainer) {
                result.addAll(getPaneFrames((ContainerContainer) component));
            }
        }

        return result;
    }

    static int toDockSide(int side) {
        // Maps the SwingConstants EAST, NORTH, WEST and SOUTH to side codes 4, 1, 8 and 2. Every
        // other value, CENTER included, gives 32.
        switch (side) {
            case SwingConstants.EAST:
                side = 4;
                break;
            case SwingConstants.NORTH:
                side = 1;
                break;
            case SwingConstants.WEST:
                side = 8;
                break;
            case SwingConstants.SOUTH:
                side = 2;
                break;
            default:
                side = 32;
        }
        return side;
    }

    /*
     * Returns the spiral indices around startIndex. Unless returnValue is -1,
     * the range ends at returnValue on the side where it lies.
     */
    static int[] getIndicesFrom(int left, int right, int startIndex, int returnValue) {
        // Example: getIndicesFrom(0, 2, 0, 1) cuts the range to [0, 1] and returns [1]. When
        // returnValue equals startIndex, the result is empty.
        if (returnValue == -1) {
            return getSpiralIndices(left, right, startIndex);
        }
        else if (returnValue > startIndex) {
            return getSpiralIndices(left, returnValue, startIndex);
        }
        else if (returnValue < startIndex) {
            return getSpiralIndices(returnValue, right, startIndex);
        }
        else {
            return new int[0];
        }
    }

    /*
     * Returns the indices in [left, right] other than startIndex, ordered by
     * their distance from startIndex: startIndex + 1, startIndex - 1,
     * startIndex + 2 and so on.
     */
    static int[] getSpiralIndices(int left, int right, int startIndex) {
        // The size is reduced by one to leave out startIndex itself. This count matches the number
        // of kept indices only when startIndex lies within [left, right].
        int size = right - left + 1;
        if (size > 0) {
            size--;
        }
        else {
            return new int[0];
        }
        int[] result = new int[size];
        // max is the larger distance to either end, so both directions reach their ends;
        // candidates beyond the shorter end are filtered out below.
        int max = Math.max(startIndex - left, right - startIndex);
        int[] indices = new int[2 * max];

        // For (0, 7, 4), max is 4 and the candidates are 5, 3, 6, 2, 7, 1, 8, 0.
        for (int i = 0; i < max; i++) {
            indices[2 * i] = startIndex + i + 1;
            indices[2 * i + 1] = startIndex - i - 1;
        }

        int j = 0;
        // Filtering to [0, 7] drops 8 and leaves 5, 3, 6, 2, 7, 1, 0, which is exactly the size of
        // 7.
        for (int i = 0; i < 2 * max; i++) {
            if (indices[i] >= left && indices[i] <= right) {
                result[j] = indices[i];
                j++;
            }
        }
        return result;
    }

    public static void main(String[] args) {
        // Prints each label, then the computed indices: [1], [1], 1 2 3, 5 3 6 2 7 1 0, and 7 5 8
        // 4 3.
        System.out.println("[0,2] --- 0, 2");
        int[] indices = getIndicesFrom(0, 2, 0, 1);
        for (int i : indices) {
            System.out.print(i + " ");
        }
        System.out.println();
        System.out.println("[0,1] --- 0");
        indices = getSpiralIndices(0, 1, 0);
        for (int i : indices) {
            System.out.print(i + " ");
        }
        System.out.println();
        System.out.println("[0, 3] --- 0");
        indices = getSpiralIndices(0, 3, 0);
        for (int i : indices) {
            System.out.print(i + " ");
        }
        System.out.println();
        System.out.println("[0, 7] --- 4");
        indices = getSpiralIndices(0, 7, 4);
        for (int i : indices) {
            System.out.print(i + " ");
        }
        System.out.println();
        System.out.println("[3, 8] --- 6");
        indices = getSpiralIndices(3, 8, 6);
        for (int i : indices) {
            System.out.print(i + " ");
        }
        System.out.println();
    }

    static void applyDockedSides(DockedFrameContainer dockedContainer, Workspace workspace) {
        if (dockedContainer == null) {
            return;
        }
        // An empty normal container is left as it is; otherwise its first child must be a
        // ContainerContainer.
        if (dockedContainer.getNormalContainer().getComponentCount() > 0) {
            applyPaneSides(workspace.getDockingManager(), (ContainerContainer) dockedContainer.getNormalContainer().getComponent(0), workspace);
        }
    }

    static void applyContainerSides(DockingManager manager, Container container, Workspace workspace) {
        // Anything other than a ContainerContainer is taken to be the workspace branch, so the
        // workspace's children get side 16.
        if (container instanceof ContainerContainer) {
            applyPaneSides(manager, (ContainerContainer) container, workspace);
        }
        else {
            applyWorkspaceSides(manager, workspace);
        }
    }

    static void applyWorkspaceSides(DockingManager manager, Workspace workspace) {
        for (int i = 0; i < workspace.getComponentCount(); i++) {
            Component component = workspace.getComponent(i);
            if (component instanceof Container) {
                // Every frame of the manager inside the workspace gets side 16, the center code.
                setDockSideRecursive(manager, (Container) component, 16);
            }
        }
    }

    /*
     * Sets the dock sides of the frames in the container relative to the pane
     * holding the workspace: panes before it get west (or north), panes after
     * it get east (or south), depending on the orientation.
     */
    static void applyPaneSides(DockingManager manager, ContainerContainer container, Workspace workspace) {
        boolean containsWorkspace = false;
        int orientation = container.getOrientation();
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component component = container.getComponent(i);
            if (component instanceof Container) {
                // Only the first child that is or holds the workspace sets the flag and recurses,
                // so every later child gets the after side.
                if (!containsWorkspace && (((Container) component).isAncestorOf(workspace) || component.equals(workspace))) {
                    containsWorkspace = true;
                    applyContainerSides(manager, ((Container) component), workspace);
                }
                else if (containsWorkspace) {
                    setDockSideRecursive(manager, (Container) component, orientation == 1
                            ? 4
                            : 2);
                }
                else {
                    setDockSideRecursive(manager, (Container) component, orientation == 1
                            ? 8
                            : 1);
                }
            }
        }
    }

    static void setDockSideRecursive(DockingManager manager, Container container, int side) {
        // Recursion runs before the frame check, so frames nested at any depth get the side. Only
        // frames of this manager are changed, and only when their side differs.
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component component = container.getComponent(i);
            if (component instanceof Container) {
                setDockSideRecursive(manager, (Container) component, side);
            }
            if (component instanceof DockableFrame && ((DockableFrame) component).getDockingManager() == manager) {
                if (((DockableFrame) component).getContext().getCurrentDockSide() != side) {
                    ((DockableFrame) component).getContext().setCurrentDockSide(side);
                }
            }
        }
    }

    static Component getEventTargetComponent(DockingManager manager, AWTEvent event) {
        Component topLevelComponent = null;
        // Mouse events other than drags, enters, exits and releases select the deepest component
        // under the point. Key events whose source is a Component use the current focus component
        // instead.
        boolean isMouseTarget = event instanceof MouseEvent
                && event.getID() != MouseEvent.MOUSE_DRAGGED
                && event.getID() != MouseEvent.MOUSE_ENTERED
                && event.getID() != MouseEvent.MOUSE_EXITED
                && event.getID() != MouseEvent.MOUSE_RELEASED;

        if (isMouseTarget) {

            MouseEvent me = (MouseEvent) event;
            Component clickedComp = me.getComponent();
            if (clickedComp == null) {
                return null;
            }
            // The event coordinates are relative to the event's own component, which is where the
            // search starts.
            topLevelComponent = SwingUtilities.getDeepestComponentAt(clickedComp, me.getX(), me.getY());
        }
        else if (event instanceof KeyEvent && event.getSource() instanceof Component) {
            topLevelComponent = PortingUtils.getCurrentFocusComponent(event);
        }
        // Other event types leave the target null, so null is returned.
        return findManagerAncestor(manager, topLevelComponent);
    }

    static void updateClosePreviousState(DockableFrame frame) {

        // handle maximized and normal case.
        if (frame.isMaximized()) {
            e.disposePreviousState(frame.getClosePreviousState());
            frame.setClosePreviousState(frame.getMaximizedPreviousState());
        }
        else {
            e.disposePreviousState(frame.getClosePreviousState());
            frame.setClosePreviousState(e.createPreviousState(frame));
        }
    }

    static void updateHiddenPreviousState(DockableFrame frame) {

        // handle maximized and normal case.
        if (frame.isMaximized()) {
            e.disposePreviousState(frame.getHiddenPreviousState());
            frame.setHiddenPreviousState(frame.getMaximizedPreviousState());
        }
        else {
            e.disposePreviousState(frame.getHiddenPreviousState());
            frame.setHiddenPreviousState(e.createPreviousState(frame));
        }
    }

    static void updateAvailablePreviousState(DockableFrame frame) {
        // The old state is handed to e.disposePreviousState before the new one from
        // e.createPreviousState is stored.
        e.disposePreviousState(frame.getAvailablePreviousState());
        frame.setAvailablePreviousState(e.createPreviousState(frame));
    }

    static void updateMaximizedPreviousState(DockableFrame frame) {
        e.disposePreviousState(frame.getMaximizedPreviousState());
        frame.setMaximizedPreviousState(e.createPreviousState(frame));
    }

    static void updateDockPreviousState(DockableFrame frame, boolean withTabs) {
        // withTabs true updates only this frame. Otherwise every tab of the frame's parent gets a
        // new state; the parent must be a FrameContainer and every tab a DockableFrame.
        if (withTabs) {
            e.disposePreviousState(frame.getDockPreviousState());
            frame.setDockPreviousState(e.createPreviousState(frame));
        }
        else {
            FrameContainer container = (FrameContainer) frame.getParent();
            // Tabs are walked from last to first, and each new state is created before the tab's
            // old one is disposed.
            for (int i = container.getTabCount() - 1; i >= 0; i--) {
                DockableFrame frame1 = (DockableFrame) container.getComponentAt(i);
                e state = e.createPreviousState(frame1);
                e.disposePreviousState(frame1.getDockPreviousState());
                frame1.setDockPreviousState(state);
            }
        }
    }

    static void updateFloatPreviousState(DockableFrame frame, boolean withTabs) {
        if (withTabs) {
            e.disposePreviousState(frame.getFloatPreviousState());
            frame.setFloatPreviousState(e.createPreviousState(frame));
        }
        else {
            FrameContainer container = (FrameContainer) frame.getParent();
            // Same per-tab walk as updateDockPreviousState, storing float states.
            for (int i = container.getTabCount() - 1; i >= 0; i--) {
                DockableFrame frame1 = (DockableFrame) container.getComponentAt(i);
                e state = e.createPreviousState(frame1);
                e.disposePreviousState(frame1.getFloatPreviousState());
                frame1.setFloatPreviousState(state);
            }
        }
    }

    static void updateAutohidePreviousState(DockableFrame frame) {
        e.disposePreviousState(frame.getAutohidePreviousState());
        frame.setAutohidePreviousState(e.createPreviousState(frame));
    }

    static boolean dropIntoPane(DockingManager manager, Container container, e.a_ placement, JComponent comp, boolean added) {
        boolean moved = added;
        // paneIndex is the position of placement.b in the list placement.d, and workspaceIndex the
        // position of -1, the id getPaneDockIds uses for a Workspace. indexOf compares by equals,
        // and gives -1 when an entry is missing.
        int paneIndex = placement.d.indexOf(new Integer(placement.b));
        int workspaceIndex = placement.d.indexOf(new Integer(-1));

        // If no ContainerContainer is found for placement.a, added is returned unchanged and
        // nothing is inserted.
        Component target = e.findComponentByDockID(manager, container, placement.a);
        if (target == null || !(target instanceof ContainerContainer)) {
            return moved;
        }

        // With added true, both the search and the fallback are skipped, and true comes back
        // without an insertion.
        if (!moved) {
            // The spiral stops at the workspace's position, so only ids on the pane's side of the
            // workspace are tried. With ids [7, 3, -1, 9] and paneIndex 1, the range is [0, 2] and
            // the order is 2, 0.
            int[] indices = getIndicesFrom(0, placement.d.size() - 1, paneIndex, workspaceIndex);
            for (int i : indices) {
                Component sibling = e.findComponentByDockID(manager, (ContainerContainer) target, placement.d.get(i).intValue());
                if (sibling != null) {
                    // The insertion container is looked up with the same arguments as target.
                    Component siblingParent = e.findComponentByDockID(manager, container, placement.a);
                    if (siblingParent instanceof ContainerContainer) {
                        ContainerContainer siblingParentCC = (ContainerContainer) siblingParent;
                        // An id recorded after the pane means inserting before that sibling,
                        // otherwise after it. With ids [7, 3, 9] and paneIndex 1: if 9 is at pane
                        // 0, comp goes to 0; if only 7 is found, at pane 0, comp goes to 1.
                        int dropIndex = ((ContainerContainer) target).indexOfPane(sibling);
                        if (dropIndex != -1) {
                            siblingParentCC.insertPane(comp, i > paneIndex ? dropIndex : dropIndex + 1);
                            moved = true;
                            break;
                        }
                    }
                }
            }
        }

        if (!moved) {
            // A pane recorded before the workspace goes to the front, and any other pane goes to
            // the end. With no -1 entry, workspaceIndex is -1, so the pane is always appended.
            if (paneIndex < workspaceIndex) {
                ((ContainerContainer) target).insertPane(comp, 0);
            }
            else {
                ((ContainerContainer) target).add(comp);
            }
            moved = true;
        }
        return moved;
    }

    static void insertFrameTab(DockingManager manager, Container container, e state, DockableFrame frame) {
        Component target = e.findComponentByDockID(manager, container, state.g);
        // tabPosition is -1 when state.b_2 is not in state.h, and then the search is skipped and
        // the frame appended.
        int tabPosition = state.h.indexOf(new Integer(state.b_2));
        if (target == null || !(target instanceof FrameContainer)) {
            return;
        }

        boolean moved = false;
        if (tabPosition != -1) {
            // With ids [11, 12, 13] and tabPosition 1, the order is 2, 0. If 13 is at tab 0, the
            // frame goes to 0; if only 11 is found, at tab 2, it goes to 3.
            int[] indices = getSpiralIndices(0, state.h.size() - 1, tabPosition);
            for (int i : indices) {
                Component sibling = e.findComponentByDockID(manager, (FrameContainer) target, state.h.get(i).intValue());
                if (sibling != null) {
                    int tabIndex = ((FrameContainer) target).indexOfComponent(sibling);
                    ((FrameContainer) target).insertTab(frame, i > tabPosition ? tabIndex : tabIndex + 1);
                    moved = true;
                    break;
                }
            }
        }
        if (!moved) {
            ((FrameContainer) target).addTab(frame);
        }
    }

    /**
     * Checks if the only frame is a undockable frame.
     *
     * @param container the floating container
     * @return true if there is only one frame and that frame is undockable.
     */
    static boolean hasOnlyUndockableFrame(FloatingContainer container) {
        if (container == null) {
            return false;
        }
        // The content pane must hold exactly one child, and that child must be a
        // ContainerContainer or FrameContainer, for any frames to be found.
        int count = ((Container) container.getContentPane()).getComponentCount();
        if (count == 1) {
            List<DockableFrame> frames = getFramesIn((Container) container.getContentPane().getComponent(0));
            if (frames == null) {
                return false;
            }
            if (frames.size() == 1) {
                if (!frames.get(0).isDockable()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts the number of frames in the floating container.
     *
     * @param container the floating container
     * @return the number of frames. If not found, return 0.
     */
    static int countFloatingFrames(FloatingContainer container) {
        if (container == null) {
            return 0;
        }
        // Returns 0 unless the content pane holds exactly one ContainerContainer or
        // FrameContainer.
        int count = ((Container) container.getContentPane()).getComponentCount();
        if (count == 1) {
            List<DockableFrame> frames = getFramesIn((Container) container.getContentPane().getComponent(0));
            if (frames != null) {
                return frames.size();
            }
        }
        return 0;
    }

    public static Insets getFloatingContainerInsets(DockingManager manager) {
        Insets insets;
        if (manager.isUseDecoratedFloatingContainer()) {
            // Packing makes the dialog displayable, so getInsets reports its window decoration
            // sizes; the dialog is disposed right after.
            JDialog dialog = new JDialog();
            dialog.pack();
            insets = dialog.getInsets();
            dialog.dispose();
        }
        else {
            // Without decoration, the insets come from the resize border measured on a new JPanel,
            // and the top inset becomes 22 when SystemInfo.isJdk14Above() is false.
            insets = UIDefaultsLookup.getBorder("Resizable.resizeBorder").getBorderInsets(new JPanel());
            if (!SystemInfo.isJdk14Above()) {
                insets.top = 22;
            }
        }
        return insets;
    }

    public static boolean shouldUseDecoratedFloatingContainer(DockingManager dockingManager, Container container) {
        // Example: with decoration not forced, one FrameContainer holding three tabs gives
        // countPanes 1 and countTabs 3, so the result is true unless drag-all-tabs is set. Any
        // layout with two panes gives true.
        boolean forceDecoratedFloatingContainer = dockingManager.isUseDecoratedFloatingContainer()
                || countPanes(container) > 1
                || countPanes(container) == 1 && countTabs(container) > 1 && !dockingManager.isDragAllTabs();

        return forceDecoratedFloatingContainer;
    }

    public static void adjustFloatingFrameBounds(DockingManager dockingManager, Rectangle rect) {
        Insets floatingContainerInsets = getFloatingContainerInsets(dockingManager);
        // The content border insets fall back from the FrameContainer key to the JideTabbedPane
        // key, and then to zero.
        Insets contentBorderInsets = UIDefaultsLookup.getInsets("FrameContainer.contentBorderInsets");
        if (contentBorderInsets == null) {
            contentBorderInsets = UIDefaultsLookup.getInsets("JideTabbedPane.contentBorderInsets");
            if (contentBorderInsets == null) {
                contentBorderInsets = new Insets(0, 0, 0, 0);
            }
        }
        // rect is grown outward in place. With floating insets (22, 4, 4, 4) as top, left, bottom,
        // right and content insets of 2 on each side, (100, 100, 200, 150) becomes (94, 76, 212,
        // 180).
        rect.x -= floatingContainerInsets.left + contentBorderInsets.left;
        rect.y -= floatingContainerInsets.top + contentBorderInsets.top;
        rect.width += floatingContainerInsets.left + floatingContainerInsets.right + contentBorderInsets.left + contentBorderInsets.right;
        rect.height += floatingContainerInsets.top + floatingContainerInsets.bottom + contentBorderInsets.top + contentBorderInsets.bottom;
    }
}
