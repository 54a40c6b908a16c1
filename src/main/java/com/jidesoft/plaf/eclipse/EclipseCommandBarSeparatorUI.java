/*
 * Paints a command bar separator as two parallel one-pixel lines: a shadow line, then a light
 * highlight line offset one pixel down and right. Colors are read from UI defaults on install and
 * cleared on uninstall. The component's orientation decides the direction of the lines.
 */
package com.jidesoft.plaf.eclipse;

import com.jidesoft.action.CommandBarSeparator;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.plaf.vsnet.VsnetCommandBarSeparatorUI;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;

/**
 * Eclipse look and feel for CommandBarSeparator.
 */
public class EclipseCommandBarSeparatorUI extends VsnetCommandBarSeparatorUI {
    /**
     * Each call returns a new instance, since each instance holds its own looked-up colors.
     */
    public static ComponentUI createUI(JComponent b) {
        return new EclipseCommandBarSeparatorUI();
    }

    protected Color _shadowColor;
    protected Color _darkShadowColor;
    protected Color _highlight;
    protected Color _lightHighlightColor;

    @Override
    protected void installDefaults(CommandBarSeparator c) {
        // The colors are looked up on every install, so a later install picks up the current
        // defaults.
        _shadowColor = UIDefaultsLookup.getColor("controlShadow");
        _darkShadowColor = UIDefaultsLookup.getColor("controlDkShadow");
        _highlight = UIDefaultsLookup.getColor("controlHighlight");
        _lightHighlightColor = UIDefaultsLookup.getColor("controlLtHighlight");
        super.installDefaults(c);
    }

    @Override
    protected void uninstallDefaults(CommandBarSeparator c) {
        _shadowColor = null;
        _highlight = null;
        _lightHighlightColor = null;
        _darkShadowColor = null;
        super.uninstallDefaults(c);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        int length;
        if (JideSwingUtilities.getOrientationOf(c) == SwingConstants.HORIZONTAL) {
            length = c.getHeight();
        } else {
            length = c.getWidth();
        }

        // Five pixels are trimmed so both lines stay inside the component. For example, height 20
        // gives length 15, a shadow line from y 3 to 18 and a highlight from y 4 to 19.
        length -= 5;
        int orientation = JideSwingUtilities.getOrientationOf(c);
        if (orientation == SwingConstants.HORIZONTAL) {
            // a horizontal bar gets a vertical separator line
            int x = 1;
            int y = 3;
            g.setColor(_shadowColor);
            g.drawLine(x, y, x, y + length);
            g.setColor(_lightHighlightColor);
            g.drawLine(x + 1, y + 1, x + 1, y + length + 1);
            return;
        }

        // Any other orientation draws horizontal lines across the width, with x and y swapped from
        // the vertical case.
        int x = 3;
        int y = 1;
        g.setColor(_shadowColor);
        g.drawLine(x, y, x + length, y);
        g.setColor(_lightHighlightColor);
        g.drawLine(x + 1, y + 1, x + 1 + length, y + 1);
    }
}
