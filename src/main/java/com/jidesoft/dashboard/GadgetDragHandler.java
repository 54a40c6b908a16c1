/*
 * Moves gadgets by mouse drag: a press records the grab point, a drag of more than 10 pixels
 * starts the drag, later drags move the feedback, release drops, and Escape or a new press
 * cancels. Starting takes the component out of its parent, or builds a new one when dragged from a
 * palette button, and paints it into one image shown as a faint placeholder in the layout and a
 * translucent overlay in the layered pane. Drop positions come from hit-testing the screen
 * rectangles DropTargetCollector gathers. Both finishing and cancelling end in resetState,
 * readying the handler for the next press.
 */
package com.jidesoft.dashboard;

import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

class GadgetDragHandler implements MouseInputListener, KeyListener {
    private Point pressPoint;        // pressed point in screen coordinates
    /**
     * Press location in the source component's own coordinates, subtracted from the cursor so the
     * grabbed spot stays under the mouse; grab at (20,5) with the cursor at (300,200) gives an
     * origin of (280,195).
     */
    private int pressOffsetX;
    private int pressOffsetY;

    private boolean dragging = false;
    private Component dragComponent = null;
    /**
     * Where the dragged component sat before the drag, so cancelDrag can put it back at the same
     * index; stays null when it had no parent.
     */
    private Container originalParent = null;
    private int originalIndex = -1;
    private Component dragOverlay = null; // it's a translucent overlay for the dragging feedback.

    private JComponent placeholder = null; // it's for the gap during dragging.
    /**
     * Last gadget the placeholder was inserted next to; with insertBefore it lets updateDrag skip
     * re-inserting while the cursor stays over the same half of the same gadget.
     */
    private Component currentDropTarget;
    private JLayeredPane layeredPane;
    private RootPaneContainer rootPane;

    /**
     * Filled by DropTargetCollector, hence package access; rebuilt by each collectDropTargets call
     * and cleared and nulled by resetState.
     */
    Map<Rectangle, GadgetComponent> componentsByBounds;
    Map<Rectangle, GadgetContainer> containersByBounds;
    private boolean insertBefore;

    /**
     * Returns a fresh rectangle with the component's on-screen origin and its size, but 6 pixels
     * taller, so vertical hit tests reach a little below each component; the component must be
     * showing for getLocationOnScreen.
     */
    Rectangle getScreenBounds(Component c) {
        Rectangle r = c.getBounds();
        Point location = c.getLocationOnScreen();
        r.x = location.x;
        r.y = location.y;
        r.height += 6;
        return r;
    }

    /**
     * Returns the first column rectangle, widened by 6 on the right, that holds the point; map
     * iteration order decides which one wins if several overlap, and null means the point is
     * outside every column.
     */
    private Rectangle findContainerRect(Point screenPoint) {
        for (Rectangle r : containersByBounds.keySet()) {
            Rectangle newR = new Rectangle(r);
            newR.width += 6; // compensate for border, otherwise the mouse is not allowed on the boundary
            if (newR.contains(screenPoint)) {
                return r;
            }
        }
        return null;
    }

    /**
     * Width of the column whose span strictly contains x, falling back to the first column
     * iterated, or 100 with no columns; columns at x=0 width 200 and x=206 width 300 give 300 for
     * x=210.
     */
    private int getDropWidth(Point screenPoint) {
        int width = 0;
        for (Rectangle rect : containersByBounds.keySet()) {
            int left = rect.x;
            if (left < screenPoint.x) {
                int right = rect.x + rect.width + 6;
                if (right > screenPoint.x) {
                    return rect.width;
                }
            }
            if (width == 0) {
                width = rect.width;
            }
        }
        return width > 0 ? width : 100;
    }

    /**
     * Returns the gadget rectangle holding the point; otherwise, among gadgets whose horizontal
     * band covers x, the topmost if the point is above them all or the bottommost if below, else
     * null. With gadgets spanning y 100..156 and 200..256, y=80 gives the top one and y=175 gives
     * null.
     */
    private Rectangle findDropTargetRect(Point screenPoint) {
        List<Rectangle> rects = new ArrayList<Rectangle>();
        for (Rectangle elementRect : componentsByBounds.keySet()) {
            Rectangle newElementRect = new Rectangle(elementRect); // make a copy because the width is changed for the check
            newElementRect.width += 6; // compensate for border, otherwise the mouse is not allowed on the boundary
            boolean correctContainer = newElementRect.contains(screenPoint);
            if (correctContainer) {
                return elementRect;
            }
            else {
                int startX = elementRect.x;
                if (startX <= screenPoint.x && elementRect.x + elementRect.width + 6 >= screenPoint.x) {
                    rects.add(elementRect);
                }
            }
        }
        if (rects.size() <= 0) {
            return null;
        }
        Rectangle[] rectArray = new Rectangle[rects.size()];
        rectArray = rects.toArray(rectArray);
        Arrays.sort(rectArray, new RectangleYComparator(this));
        if (screenPoint.y < rectArray[0].y) {
            return rectArray[0];
        }
        if (screenPoint.y > rectArray[rectArray.length - 1].y + rectArray[rectArray.length - 1].height) {
            return rectArray[rectArray.length - 1];
        }
        return null;
    }

    /**
     * Returns the child's position, or the child count when the component is not a child of
     * parent.
     */
    private int indexOfComponent(Container parent, Component component) {
        int index = 0;
        for (Component c : parent.getComponents()) {
            if (c == component) {
                return index;
            }
            index++;
        }
        return index;
    }

    /**
     * Puts newComp at refComp's index when above, otherwise just after it, and at index 0 if
     * refComp is absent; children [A, P, B] with refComp B and above false become [A, B] after
     * removal, B sits at 1, so P is added at 2.
     */
    private void insertComponentAt(Container container, Component refComp, Component newComp, boolean above) {
        // remove the newComp from container first so that their index will be correct
        container.remove(newComp);

        int index = 0;
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component comp = container.getComponent(i);
            if (comp == refComp) {
                index = above ? i : i + 1;
                break;
            }
        }
        container.add(newComp, index);
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            cancelDrag();
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
            Component c = e.getComponent();
            if (c instanceof GadgetPaletteButton) {
                GadgetPaletteButton button = (GadgetPaletteButton) c;
                GadgetManager manager = button.getGadget().getGadgetManager();
                manager.showGadget(button.getGadget());
            }
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (dragging) {
            // cancel last drag if the mouse is pressed again, possibly on another button
            cancelDrag();
        }
        // The offsets keep the press point in source coordinates before pressPoint itself is
        // converted to screen; a non-null pressPoint is what lets mouseDragged begin a drag.
        pressPoint = e.getPoint();
        pressOffsetX = pressPoint.x;
        pressOffsetY = pressPoint.y;
        SwingUtilities.convertPointToScreen(pressPoint, (Component)e.getSource());
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        finishDrag();
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        // Drags without a recorded press are ignored; until startDrag actually starts a drag, each
        // drag event tries again.
        if (pressPoint == null) {
            return;
        }
        if (!dragging) {
            startDrag(e);
            return;
        }

        updateDrag(e);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
    }

    private void startDrag(MouseEvent e) {
        Point screenPoint = e.getPoint(); // drag point, converted to screen coordinates and later to the layered pane's coordinates
        Component source = e.getComponent();
        rootPane = (RootPaneContainer) ((JComponent) source).getTopLevelAncestor();
        if (rootPane == null) {
            return;
        }
        else {
            layeredPane = rootPane.getLayeredPane();
        }
        SwingUtilities.convertPointToScreen(screenPoint, source);
        // A drag begins only after moving more than 10 pixels on either axis; press at (100,100)
        // and drag to (105,111) starts one since dy is 11.
        if (Math.abs(screenPoint.x - pressPoint.x) > 10 || Math.abs(screenPoint.y - pressPoint.y) > 10) {
            GraphicsConfiguration graphicsConfig = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
            if (source instanceof GadgetPaletteButton) {
                collectDropTargets();
                GadgetPaletteButton button = (GadgetPaletteButton) source;
                // Dragging from a palette builds a new gadget component, installs the manager's
                // listeners on it and fires a gadget event for it; a null component aborts the
                // start.
                dragComponent = (Component) button.getGadget().createGadgetComponent();
                if (dragComponent == null) {
                    return;
                }
                button.getGadget().getGadgetManager().installListeners(dragComponent);
                button.getGadget().getGadgetManager().fireGadgetEvent(new GadgetEvent(button.getGadget(), 13203, (GadgetComponent) dragComponent));
                Dimension preferredSize = dragComponent.getPreferredSize();
                // make sure dragComponent is at least as wide as the drop column
                preferredSize.width = Math.max(preferredSize.width, getDropWidth(screenPoint));
                dragComponent.setSize(preferredSize.width, preferredSize.height);
            }
            else {
                dragComponent = source;
            }
            dragging = true;
            Container parent = dragComponent.getParent();
            if (parent != null) {
                originalParent = parent;
                originalIndex = indexOfComponent(parent, dragComponent);
                // Removing it and laying out the parent first makes the collected rectangles
                // describe the layout without the dragged gadget.
                parent.remove(dragComponent);
                parent.doLayout();
                // collect drop target rectangles after the dragged component is removed
                collectDropTargets();
            }

            // The real component stays in the layered pane, hidden below, and moves with the
            // overlay so finishDrag can take it back out.
            layeredPane.add(dragComponent);

            // make an image for placeholder and dragOverlay
            BufferedImage dragged = graphicsConfig.createCompatibleImage(dragComponent.getWidth(), dragComponent.getHeight(), Transparency.TRANSLUCENT);
            Map<Component, Boolean> dbMap = JideSwingUtilities.disableDoubleBuffered(dragComponent);
            try {
                dragComponent.repaint();
                dragComponent.paint(dragged.getGraphics());
            } finally {
                JideSwingUtilities.restoreDoubleBuffered(dragComponent, dbMap);
            }

            placeholder = new DragImagePanel(dragged); // faint placeholder
            dragOverlay = new DragImagePanel(dragged, 0.50f); // translucent dragOverlay
            // Adding the placeholder at the original index keeps a gap where the gadget was; a
            // component without a parent gets no placeholder until updateDrag places one.
            if (parent != null) {
                parent.add(placeholder, originalIndex);
                parent.invalidate();
                parent.doLayout();
            }
            dragComponent.setVisible(false);
            int dragWidth = dragComponent.getWidth();
            int dragHeight = dragComponent.getHeight();
            layeredPane.add(dragOverlay);
            SwingUtilities.convertPointFromScreen(screenPoint, layeredPane);
            dragOverlay.setBounds(screenPoint.x - pressOffsetX, screenPoint.y - pressOffsetY, dragWidth, dragHeight);
            dragComponent.setBounds(screenPoint.x - pressOffsetX, screenPoint.y - pressOffsetY, dragWidth, dragHeight);
        }
    }

    /**
     * Replaces both maps and refills them through DropTargetCollector over the content pane;
     * rootPane must already be set, which startDrag does first.
     */
    private void collectDropTargets() {
        componentsByBounds = new HashMap<Rectangle, GadgetComponent>();
        containersByBounds = new HashMap<Rectangle, GadgetContainer>();
        JideSwingUtilities.setRecursively(rootPane.getContentPane(), new DropTargetCollector(this));
    }

    private void updateDrag(MouseEvent e) {
        if (layeredPane != null && dragOverlay != null) {
            Point screenPoint = e.getPoint(); // drag point, converted to screen coordinates and later to the layered pane's coordinates
            SwingUtilities.convertPointToScreen(screenPoint, (Component)e.getSource());

            // either find a component whose bounds contains the screen point
            Rectangle elementRect = findDropTargetRect(screenPoint);

            if (elementRect != null) {
                // Upper half inserts before the gadget, lower half after; a rectangle at y=100
                // with height 56 has its midpoint at 128, so y=110 means above.
                boolean above = screenPoint.y < elementRect.y + elementRect.height / 2;
                Component dropTarget = componentsByBounds.get(elementRect);
                if (currentDropTarget != dropTarget || insertBefore != above) {
                    insertBefore = above; // Remember last location so we can test if it has changed.
                    currentDropTarget = dropTarget;

                    // actually insert the placeholder at found location
                    GadgetContainer container = (GadgetContainer) SwingUtilities.getAncestorOfClass(GadgetContainer.class, dropTarget);
                    if (container != null) {
                        Container oldParent = placeholder.getParent();

                        insertComponentAt(container, dropTarget, placeholder, above);

                        // When the placeholder leaves another column, that column is laid out
                        // again so its gap closes.
                        if (oldParent != null && oldParent != container) {
                            oldParent.invalidate();
                            oldParent.doLayout();
                        }
                        container.doLayout();
                    }
                }

                SwingUtilities.convertPointFromScreen(screenPoint, layeredPane);
                dragOverlay.setLocation(screenPoint.x - pressOffsetX, screenPoint.y - pressOffsetY);
            }
            else {
                // this handles when the drop is on a column's empty area
                Rectangle rect = findContainerRect(screenPoint);
                if (rect != null) {
                    GadgetContainer container = containersByBounds.get(rect);
                    if (container != null) {
                        Container oldParent = placeholder.getParent();

                        // Over a column's empty area the placeholder goes to its top; clearing
                        // currentDropTarget forces a fresh insert once the cursor reaches a gadget
                        // again.
                        container.add(placeholder, 0);
                        currentDropTarget = null;

                        if (oldParent != null && oldParent != container) {
                            oldParent.invalidate();
                            oldParent.doLayout();
                        }
                        container.doLayout();
                    }
                    SwingUtilities.convertPointFromScreen(screenPoint, layeredPane);
                    dragOverlay.setLocation(screenPoint.x - pressOffsetX, screenPoint.y - pressOffsetY);
                }
                else {
                    // Outside every column the placeholder stays where it last was and only the
                    // overlay follows the cursor.
                    SwingUtilities.convertPointFromScreen(screenPoint, layeredPane);
                    dragOverlay.setLocation(screenPoint.x - pressOffsetX, screenPoint.y - pressOffsetY);
                }
            }
            dragComponent.setLocation(screenPoint.x - pressOffsetX, screenPoint.y - pressOffsetY);
        }
    }

    /**
     * Commits the drop: the placeholder's slot receives the real component and a gadget event is
     * fired, or, if the placeholder never got a parent, the gadget is hidden through its manager.
     * The casts require a GadgetComponent.
     */
    private void finishDrag() {
        if (dragging) {
            rootPane.getLayeredPane().remove(dragComponent);
            rootPane.getLayeredPane().remove(dragOverlay);
            if (placeholder != null && placeholder.getParent() != null) {
                Container parent = placeholder.getParent();
                int placeholderIndex = indexOfComponent(parent, placeholder);
                parent.remove(placeholderIndex);
                dragComponent.setVisible(true);
                parent.add(dragComponent, placeholderIndex);
                parent.doLayout();

                Gadget gadget = ((GadgetComponent) dragComponent).getGadget();
                gadget.getGadgetManager().fireGadgetEvent(new GadgetEvent(gadget, 13201, (GadgetComponent)dragComponent));
            }
            else {
                ((GadgetComponent) dragComponent).getGadget().getGadgetManager().hideGadget((GadgetComponent) dragComponent);
            }
            if (rootPane != null) {
                rootPane.getLayeredPane().repaint();
            }
            resetState();
        }
    }

    /**
     * Puts the hidden component back into its original parent at its original index, or hides it
     * via the manager when there was none; nothing is reinserted if the placeholder has no parent.
     */
    private void cancelDrag() {
        if (dragging) {
            if (dragComponent != null) {
                dragComponent.setVisible(false);
                rootPane.getLayeredPane().remove(dragComponent);
            }
            rootPane.getLayeredPane().remove(dragOverlay);
            if (placeholder != null && placeholder.getParent() != null) {
                Container parent = placeholder.getParent();
                parent.remove(indexOfComponent(parent, placeholder));
                if (originalParent != null) {
                    originalParent.add(dragComponent, originalIndex);
                    dragComponent.setVisible(true);
                    originalParent.doLayout();
                }
                else {
                    ((GadgetComponent) dragComponent).getGadget().getGadgetManager().hideGadget((GadgetComponent) dragComponent);
                }
            }
            if (rootPane != null) {
                rootPane.getLayeredPane().repaint();
            }
            resetState();
        }
    }

    /**
     * Returns each field to its idle value, including pressPoint, so later drag events are ignored
     * until the next press.
     */
    private void resetState() {
        rootPane = null;
        placeholder = null;
        dragOverlay = null;
        currentDropTarget = null;
        dragComponent = null;
        originalParent = null;
        originalIndex = -1;
        pressPoint = null;
        dragging = false;
        layeredPane = null;
        if (componentsByBounds != null) {
            componentsByBounds.clear();
            componentsByBounds = null;
        }
        if (containersByBounds != null) {
            containersByBounds.clear();
            containersByBounds = null;
        }
    }
}
