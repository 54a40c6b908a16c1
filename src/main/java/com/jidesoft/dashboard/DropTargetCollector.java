/*
 * Records the screen bounds of each showing gadget container and gadget component into the drag
 * handler's two maps while collectDropTargets walks the content pane.
 */
package com.jidesoft.dashboard;

import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;
import java.awt.Rectangle;

class DropTargetCollector implements JideSwingUtilities.Handler {
    final GadgetDragHandler handler;

    DropTargetCollector(GadgetDragHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean condition(Component c) {
        return ((c instanceof GadgetContainer) || (c instanceof GadgetComponent)) && c.isShowing();
    }

    @Override
    public void action(Component c) {
        Rectangle r = handler.getScreenBounds(c);
        if (c instanceof GadgetComponent) {
            // Bounds are map keys compared by value, so two components with equal screen bounds
            // keep only the later one.
            handler.componentsByBounds.put(r, (GadgetComponent) c);
        }
        else {
            handler.containersByBounds.put(r, (GadgetContainer) c);
        }
    }

    @Override
    public void postAction(Component c) {
    }
}
