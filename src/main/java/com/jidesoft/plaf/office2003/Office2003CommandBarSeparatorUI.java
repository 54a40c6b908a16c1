/*
 * Paints a command bar separator as an etched groove: a dark line in the theme painter's separator
 * foreground and a lighter line offset one pixel right and down. The painter is looked up from
 * UIDefaults when defaults are installed and dropped on uninstall, so paint needs those calls to
 * bracket it. The static paintFlag selects the layout. At zero, horizontal bars get a vertical
 * groove and vertical bars a horizontal one; otherwise one horizontal groove is drawn with x set
 * to the orientation value.
 */
package com.jidesoft.plaf.office2003;

import com.jidesoft.action.CommandBarSeparator;
import com.jidesoft.action.DockableBar;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.plaf.basic.ThemePainter;
import com.jidesoft.plaf.vsnet.VsnetCommandBarSeparatorUI;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;

/**
 * Office2003 UI for CommandBarSeparator.
 */
public class Office2003CommandBarSeparatorUI extends VsnetCommandBarSeparatorUI {

    /**
     * Returns a fresh UI per component, so each separator keeps its own painter reference.
     */
    public static ComponentUI createUI(JComponent b) {
        return new Office2003CommandBarSeparatorUI();
    }

    private ThemePainter _painter;

    protected void installDefaults(CommandBarSeparator s) {
        // The painter is read before the superclass install step runs, so it is already set during
        // that step.
        _painter = (ThemePainter) UIDefaultsLookup.get("Theme.painter");
        super.installDefaults(s);
    }

    protected void uninstallDefaults(CommandBarSeparator s) {
        _painter = null;
        super.uninstallDefaults(s);
    }

    public void paint(Graphics g, JComponent c) {
        int mode = paintFlag;
        JComponent j = c;
        int s;
        if (mode == 0) {
            if (JideSwingUtilities.getOrientationOf(j) == SwingConstants.HORIZONTAL) {
                s = c.getHeight();
            }
            else {
                j = c;
                s = j.getWidth();
            }
        }
        else s = j.getWidth();
        // Groove length is the cross size less nine, leaving margins; a horizontal bar 22 pixels
        // high gives w 13, a dark line (1,5)-(1,18) and a light line (2,6)-(2,19).
        int w = s - 9;
        int y = 0, x = 0;
        int orientation = JideSwingUtilities.getOrientationOf(c);
        if (mode == 0) {
            if (orientation == SwingConstants.HORIZONTAL) {
                y = 5;
                x = 1;
                g.setColor(getPainter().getSeparatorForeground());
                g.drawLine(x, y, x, y + w);
                g.setColor(getPainter().getSeparatorForegroundLt());
                g.drawLine(x + 1, y + 1, x + 1, y + w + 1);
                if (mode == 0) return;
                DockableBar.toggled = !DockableBar.toggled;
            }
            // Vertical bars reach here and draw across instead; width 30 gives w 21, a dark line
            // (5,1)-(26,1) and a light line (6,2)-(27,2).
            y = 1;
            x = 5;
        }
        else x = orientation;    g.setColor(getPainter().getSeparatorForeground());
        g.drawLine(x, y, x + w, y);
        g.setColor(getPainter().getSeparatorForegroundLt());
        g.drawLine(x + 1, y + 1, x + 1 + w, y + 1);
    }

    public static int paintFlag;

    /**
     * Null before installDefaults and after uninstallDefaults.
     */
    public ThemePainter getPainter() {
        return _painter;
    }
}
