/*
 * Lets the user drag field boxes of a PivotTablePane to another area while painting a translucent
 * snapshot of the box, a shadow and a drop indicator. A left press records the point in pane
 * coordinates, and a drag of more than 2 pixels snapshots the pressed component into an image and
 * a shadow. Later drags move the image and work out a drop target, side and indicator rectangle.
 * On release, endDrag calls the pane's moveFieldBox, addFieldBox or hideFieldBox and then resets.
 * Escape cancels, and drawItem paints from the same fields, so it needs the images that startDrag
 * creates.
 */
package com.jidesoft.pivot;

import com.jidesoft.swing.JideCursors;
import com.jidesoft.swing.ShadowFactory;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

class PivotFieldDragHandler implements MouseListener, MouseMotionListener, KeyListener, ActionListener {
    /**
     * The pane used for coordinate conversion, hit testing, popups, field moves, repaints and
     * cursor changes.
     */
    private PivotTablePane _pivotTablePane;

    /**
     * Both stay 0 until drawItem calls setShadowOffset, so repaint rectangles built before the
     * first paint leave the offset out.
     */
    private int _shadowOffsetX = 0;
    private int _shadowOffsetY = 0;
    /**
     * Top-left of the drag image in pane coordinates.
     */
    private int _imageX = 0;
    private int _imageY = 0;
    private boolean _dragging = false;
    /**
     * True while the pointer is over the dragged component's own drop container; a release in that
     * state moves nothing.
     */
    private boolean _overOwnArea = true;
    /**
     * Distance from the image's top-left to the press point, which keeps the image at the same
     * spot under the pointer.
     */
    private int _grabOffsetX;
    private int _grabOffsetY;
    private BufferedImage _dragImage;
    private BufferedImage _shadowImage;
    /**
     * Set between a qualifying left press and the start of a drag.
     */
    private boolean _pressed = false;
    /**
     * Held in pane coordinates once mousePressed has finished.
     */
    private Point _pressPoint;
    /**
     * A null indicator means there is no valid drop; the target is a FieldBox or a FieldArea, and
     * the side is EAST, WEST or -1.
     */
    private Rectangle _dropIndicator = null;
    private Container _dropTarget = null;
    private int _dropSide = -1;

    public PivotFieldDragHandler(PivotTablePane pivotTablePane) {
        _pivotTablePane = pivotTablePane;
    }

    public void mouseClicked(MouseEvent e) {
    }

    /**
     * The do/while(false) acts as a breakable block: any failed check breaks out with success
     * still false.
     */
    public void mousePressed(MouseEvent e) {
        boolean success = false;
        do {
            // A popup trigger shows the pane popup at the converted point and starts no drag.
            if (e.isPopupTrigger()) {
                Point screenPoint = e.getPoint();
                Point tablePoint = SwingUtilities.convertPoint((Component) e.getSource(), screenPoint, _pivotTablePane);
                _pivotTablePane.showPopup(tablePoint);
                break;
            }
            if (!_pivotTablePane.isRearrangable()) {
                break;
            }
            if (!SwingUtilities.isLeftMouseButton(e)) {
                break;
            }
            // A second press while one is pending or a drag is running is ignored.
            if (_pressed) {
                break;
            }
            if (_dragging) {
                break;
            }
            success = true;
            _pressed = true;
            _pressPoint = e.getPoint();
        } while (false);
        if (success) {
            // The press point was stored in source coordinates and is converted only once the
            // press is accepted.
            _pressPoint = SwingUtilities.convertPoint((Component) e.getSource(), _pressPoint, _pivotTablePane);
        }
    }

    public void mouseReleased(MouseEvent e) {
        boolean success = false;
        do {
            if (e.isPopupTrigger()) {
                Point screenPoint = e.getPoint();
                Point tablePoint = SwingUtilities.convertPoint((Component) e.getSource(), screenPoint, _pivotTablePane);
                _pivotTablePane.showPopup(tablePoint);
                return;
            }
            if (!_pivotTablePane.isRearrangable()) {
                return;
            }
            if (_dragging) {
                endDrag((Component) e.getSource());
                success = true;
            }
        } while (false);

        // A release with no drag running clears the pending press, so a plain click leaves no
        // state behind.
        if (!success) {
            reset();
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Only left-button drags on a rearrangeable pane take part.
     */
    public void mouseDragged(MouseEvent e) {
        if (_pivotTablePane.isRearrangable()) {
            if (SwingUtilities.isLeftMouseButton(e)) {
                Point screenPoint = e.getPoint();
                Point tablePoint = SwingUtilities.convertPoint((Component) e.getSource(), screenPoint, _pivotTablePane);

                if (_pressed) {
                    // Either axis must move more than 2 pixels: from a press at (10,10), (13,10)
                    // starts a drag but (12,12) does not.
                    boolean canBeDragStarted = Math.abs(tablePoint.x - _pressPoint.x) > 2 || Math.abs(tablePoint.y - _pressPoint.y) > 2;
                    if (canBeDragStarted) {
                        _dragging = true;
                        startDrag((Component) e.getSource(), _pressPoint);
                        // Clearing the press flag sends every later drag event to updateDrag; the
                        // event that starts the drag returns without moving the image.
                        _pressed = false;
                    }
                    return;
                }
                if (_dragging) {
                    updateDrag((Component) e.getSource(), tablePoint);
                }
            }
        }
    }

    public void mouseMoved(MouseEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
        // Escape cancels a drag at any point, repainting and resetting without changing any field.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            cancelDrag();
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public boolean isDragging() {
        return _dragging;
    }

    /**
     * The component's location in its parent, converted to pane coordinates, gives the image's
     * start; for a box at (100,40) pressed at (112,45), the grab offset is (12,5).
     */
    private void startDrag(Component component, Point point) {
        Point pt = component.getLocation();
        Point cpt = SwingUtilities.convertPoint(component.getParent(), pt, _pivotTablePane);
        _imageX = cpt.x;
        _imageY = cpt.y;
        _grabOffsetX = point.x - _imageX;
        _grabOffsetY = point.y - _imageY;

        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsConfiguration gc = ge.getDefaultScreenDevice().getDefaultConfiguration();
        // Transparency.TRANSLUCENT allows translucent layering.
        _dragImage = gc.createCompatibleImage(component.getWidth(), component.getHeight(), Transparency.TRANSLUCENT);
        // double buffering is turned off while the component paints into the image
        boolean wasDoubleBuffered = false;
        // Double buffering is switched off for the snapshot and switched back on whether painting
        // succeeds or throws, so the component is left as it was.
        if (component instanceof JComponent) {
            wasDoubleBuffered = component.isDoubleBuffered();
            if (wasDoubleBuffered) {
                ((JComponent)component).setDoubleBuffered(false);
            }
        }
        try {
            component.paint(_dragImage.getGraphics());
        } catch (Throwable e) {
            if (wasDoubleBuffered) {
                if (component instanceof JComponent) {
                    ((JComponent) component).setDoubleBuffered(true);
                }
            }
            throw e;
        }
        if (wasDoubleBuffered) {
            if (component instanceof JComponent) {
                ((JComponent) component).setDoubleBuffered(true);
            }
        }
        // The shadow is built once from the snapshot and reused by every later paint and repaint
        // rectangle.
        ShadowFactory sf = new ShadowFactory(5, 0.5f, Color.BLACK);
        _shadowImage = sf.createShadow(_dragImage);
        _dragging = true;
    }

    /**
     * The old position and old indicator are kept so that both old and new regions can be
     * repainted.
     */
    private void updateDrag(Component component, Point point) {
        int oldX = _imageX;
        int oldY = _imageY;
        Rectangle oldDropIndicator = _dropIndicator;
        // With a grab offset of (12,5) and the pointer at (200,80), the image moves to (188,75).
        _imageX = point.x - _grabOffsetX;
        _imageY = point.y - _grabOffsetY;

        // Find the component that is currently under the mouse cursor. This is the container we want to drop this fieldbox
        Component dropArea = _pivotTablePane.findComponentAt(point);
        {
            Container container = PivotTablePane.findDropContainer(component, dropArea);
            // Hovering over the component's own container counts as no target.
            _overOwnArea = component == container;
            if (component == container) {
                container = null;
            }
            if (container == null) {
                clearDropIndicator();
            }
            else {
                // Drops on the data table go to the data drop area, and drops on a header table go
                // to the row or column drop area, chosen by isRowHeader.
                if (container instanceof DataTable) {
                    container = _pivotTablePane.getDataDropArea();
                }
                else if (container instanceof HeaderTable) {
                    if (((HeaderTable) container).getHeaderTableModel().isRowHeader()) {
                        container = _pivotTablePane.getRowDropArea();
                    } else {
                        container = _pivotTablePane.getColumnDropArea();
                    }
                }
                // The bounds are in the parent's coordinates; insets are removed for a FieldArea
                // before converting them to pane coordinates.
                Rectangle bounds = container.getBounds();
                // need to remove the inset from the area
                if (container instanceof FieldArea) {
                    Insets insets = container.getInsets();
                    bounds.x += insets.left;
                    bounds.y += insets.top;
                    bounds.width -= insets.left + insets.right;
                    bounds.height -= insets.top + insets.bottom;
                }
                bounds = SwingUtilities.convertRectangle(container.getParent(), bounds, _pivotTablePane);

                if (container instanceof FieldBox) {
                    // A box target is valid only if the dragged field is allowed in that box's
                    // area type.
                    if (component instanceof FieldBox && ((FieldBox) component).getField().isAllowedAsField(((FieldBox) container).getField().getAreaType())) {
                        int dropSide = locateDropSide(point, bounds);
                        switch (dropSide) {
                            case SwingConstants.EAST: {
                                // Bounds (50,10,80,20) with the pointer at x 95 give EAST, since
                                // the midpoint is 90, and the indicator covers the right half,
                                // (90,10,40,20).
                                _dropIndicator = new Rectangle(bounds.x + bounds.width / 2, bounds.y, bounds.width / 2, bounds.height);
                                _dropSide = dropSide;
                                _dropTarget = container;
                                break;
                            }
                            case SwingConstants.WEST: {
                                _dropIndicator = new Rectangle(bounds.x, bounds.y, bounds.width / 2, bounds.height);
                                _dropSide = dropSide;
                                _dropTarget = container;
                                break;
                            }
                            default: {
                                clearDropIndicator();
                            }
                        }
                    }
                    else {
                        clearDropIndicator();
                    }
                }
                else if (container instanceof FieldArea) {
                    // a non-empty area gets the indicator after its last field box
                    if (container.getComponentCount() > 0) {
                        // A non-empty area shows its indicator 2 pixels after the last box. The
                        // box's x already includes the left inset, which bounds.x has skipped, so
                        // the inset is taken off once.
                        if (component instanceof FieldBox && ((FieldBox) component).getField().isAllowedAsField(((FieldArea) container).getAreaType())) {
                            Insets insets = container.getInsets();
                            Component lastComp = container.getComponent(container.getComponentCount() - 1);
                            // The indicator is as wide as the dragged box's preferred width and as
                            // tall as the last box.
                            _dropIndicator = new Rectangle(bounds.x + lastComp.getX() + lastComp.getWidth() + 2 - insets.left, bounds.y, component.getPreferredSize().width, lastComp.getHeight());
                            _dropSide = SwingConstants.EAST;
                            _dropTarget = container;
                        }
                        else {
                            clearDropIndicator();
                        }
                    }
                    else {
                        // An empty area shows its indicator at its start, no wider than the drag
                        // image, with side -1.
                        if (component instanceof FieldBox && ((FieldBox) component).getField().isAllowedAsField(((FieldArea) container).getAreaType())) {
                            _dropIndicator = new Rectangle(bounds.x, bounds.y, Math.min(bounds.width, _dragImage.getWidth()), bounds.height);
                            _dropSide = -1;
                            _dropTarget = container;
                        }
                        else {
                            clearDropIndicator();
                        }
                    }
                }
                else {
                    clearDropIndicator();
                }
            }

        }
        {
            // The old and new image rectangles are repainted as one union, each sized by the
            // shadow plus its offset.
            Rectangle oldRect = new Rectangle(oldX, oldY, _shadowImage.getWidth() + _shadowOffsetX, _shadowImage.getHeight() + _shadowOffsetY);
            Rectangle newRect = new Rectangle(_imageX, _imageY, _shadowImage.getWidth() + _shadowOffsetX, _shadowImage.getHeight() + _shadowOffsetY);

            _pivotTablePane.repaint(newRect.union(oldRect));
        }
        {
            // Repainting the old indicator erases it, and repainting the new one draws it.
            if (oldDropIndicator != null) {
                _pivotTablePane.repaint(oldDropIndicator);
            }
            if (_dropIndicator != null) {
                _pivotTablePane.repaint(_dropIndicator);
            }
        }
    }

    /**
     * Images are kept; only the cursor, the indicator and the press and drag state go back to
     * their starting values.
     */
    private void reset() {
        _pivotTablePane.setCursor(null);
        clearDropIndicator();
        _imageX = 0;
        _imageY = 0;
        _grabOffsetX = 0;
        _grabOffsetY = 0;
        _pressPoint = null;
        _pressed = false;
        _dragging = false;
    }

    private void clearDropIndicator() {
        _dropIndicator = null;
        _dropSide = -1;
        _dropTarget = null;
    }

    private void cancelDrag() {
        {
            // The last image area and indicator are repainted before reset so that no stale
            // drawing stays on the pane.
            if (_shadowImage != null && _dragImage != null) {
                Rectangle rect = new Rectangle(_imageX, _imageY, _shadowImage.getWidth() + _shadowOffsetX, _shadowImage.getHeight() + _shadowOffsetY);
                _pivotTablePane.repaint(rect);
            }

            if (_dropIndicator != null) {
                _pivotTablePane.repaint(_dropIndicator);
            }
        }
        reset();
    }

    private void endDrag(Component component) {
        {
            // The image and indicator are repainted first, for the same reason as in cancelDrag.
            if (_shadowImage != null && _dragImage != null) {
                Rectangle rect = new Rectangle(_imageX, _imageY, _shadowImage.getWidth() + _shadowOffsetX, _shadowImage.getHeight() + _shadowOffsetY);
                _pivotTablePane.repaint(rect);
            }

            if (_dropIndicator != null) {
                _pivotTablePane.repaint(_dropIndicator);
            }
        }

        // Only FieldBox sources can be moved; anything else, or a drop on the component's own
        // area, just resets.
        if (!(component instanceof FieldBox)) {
            reset();
            return;
        }
        if (_overOwnArea) {
            reset();
            return;
        }
        // the drop layer cannot be itself

        if (_dropTarget instanceof FieldBox) {
            FieldBox target = (FieldBox) _dropTarget;
            FieldBox source = (FieldBox) component;

            // The third argument of moveFieldBox is true for the visual left half, which is WEST
            // in left-to-right panes and EAST in right-to-left ones.
            boolean isLeftToRight = _pivotTablePane.getComponentOrientation().isLeftToRight();
            switch (_dropSide) {
                case SwingConstants.EAST: {
                    if (isLeftToRight) {
                        _pivotTablePane.moveFieldBox(source, target, false);
                    }
                    else {
                        _pivotTablePane.moveFieldBox(source, target, true);
                    }
                    break;
                }
                case SwingConstants.WEST: {
                    if (isLeftToRight) {
                        _pivotTablePane.moveFieldBox(source, target, true);
                    }
                    else {
                        _pivotTablePane.moveFieldBox(source, target, false);
                    }
                    break;
                }
                // Side -1 leaves the field where it is.
                default: {
                    break;
                }
            }
            reset();
        }
        else if (_dropTarget instanceof FieldArea) {
            FieldBox source = (FieldBox) component;
            FieldArea target = (FieldArea) _dropTarget;
            // Dropping on an area adds the field to that area's type.
            _pivotTablePane.addFieldBox(source, target.getAreaType());
            reset();
        }
        else if (_pivotTablePane.isHideFieldOnDraggingOut()) {
            FieldBox source = (FieldBox) component;
            _pivotTablePane.hideFieldBox(source);
            reset();
        }
        else {
            reset();
        }
    }

    public BufferedImage getImage() {
        return _dragImage;
    }

    public BufferedImage getShadow() {
        return _shadowImage;
    }

    /**
     * Sets the shadow offset at a fixed angle of 90 degrees.
     *
     * @param radiusLength how many pixels the shadow will offset from the source image
     */
    private void setShadowOffset(double radiusLength) {
        // cos(90°) in doubles is a tiny nonzero value, so the x offset casts to 0 and y equals the
        // radius, so drawItem's 6 gives (0,6).
        final double angle = Math.toRadians(90);
        _shadowOffsetX = (int) (Math.cos(angle) * radiusLength);
        _shadowOffsetY = (int) (Math.sin(angle) * radiusLength);
    }

    public void drawItem(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        // The indicator is drawn as two nested 1-pixel rectangles, giving a 2-pixel border inside
        // the indicator's bounds.
        if (_dropIndicator != null) {
            g2d.setColor(Color.DARK_GRAY);
            g2d.drawRect(_dropIndicator.x, _dropIndicator.y, _dropIndicator.width - 1, _dropIndicator.height - 1);
            g2d.drawRect(_dropIndicator.x + 1, _dropIndicator.y + 1, _dropIndicator.width - 3, _dropIndicator.height - 3);
            _pivotTablePane.setCursor(null);
        }
        else if (!_overOwnArea) {
            _pivotTablePane.setCursor(JideCursors.getPredefinedCursor(32));
        } else {
            _pivotTablePane.setCursor(null);
        }


        // This assumes startDrag has created both images.
        int w = _shadowImage.getWidth();
        int h = _shadowImage.getHeight();
        Composite oldComposite = g2d.getComposite();
        // The shadow is drawn at 30% opacity, offset by (0,6), and then the image at 60% opacity
        // on top; the old composite is restored afterwards.
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
        final int deposit = 6;
        int x = _imageX;
        int y = _imageY;
        setShadowOffset(deposit);
        g.drawImage(_shadowImage, x + _shadowOffsetX, y + _shadowOffsetY, w, h, null);

        int width = _dragImage.getWidth();
        int height = _dragImage.getHeight();
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
        g.drawImage(_dragImage, x, y, width, height, null);
        g2d.setComposite(oldComposite);
    }

    /**
     * A point outside the bounds gives -1; inside, a point exactly on the midpoint counts as WEST.
     * With x 50 and width 80, x 90 gives WEST and x 91 gives EAST.
     */
    private static int locateDropSide(Point sp, Rectangle targetBounds) {
        int dropSide = -1;
        if (targetBounds.contains(sp)) {
            if (sp.x <= (targetBounds.x + targetBounds.width / 2)) {
                dropSide = SwingConstants.WEST;
            }
            else if (sp.x > (targetBounds.x + targetBounds.width / 2)) {
                dropSide = SwingConstants.EAST;
            }
        }
        return dropSide;
    }

    public void actionPerformed(ActionEvent e) {
        // The source is cast to FieldBox, and the box is selected only when its field's area type
        // is -1.
        if (((FieldBox) e.getSource()).getField().getAreaType() == -1) {
            _pivotTablePane.selectFieldBox((FieldBox) e.getSource());
        }
    }
}
