/*
 * Paints a status bar separator as a two-line groove in the UIDefaults controlShadow and
 * controlLtHighlight colors; paint does not use the theme painter kept by installDefaults. The
 * shared static Office2003CollapsiblePaneTitlePane.alternateMode chooses the layout. When false,
 * horizontal orientation gives two adjacent vertical lines and vertical orientation two adjacent
 * horizontal lines. When true, one horizontal pair is drawn at the rows given by the orientation
 * value.
 */
package com.jidesoft.plaf.office2003;

import com.jidesoft.document.DocumentPane;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.plaf.basic.ThemePainter;
import com.jidesoft.plaf.vsnet.VsnetStatusBarSeparatorUI;
import com.jidesoft.status.StatusBarSeparator;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;

/**
 * Office2003 UI for StatusBarSeparator.
 */
public class Office2003StatusBarSeparatorUI extends VsnetStatusBarSeparatorUI {

    public static ComponentUI createUI(JComponent b) {
        return new Office2003StatusBarSeparatorUI();
    }

    private ThemePainter _painter;

    protected void installDefaults(StatusBarSeparator s) {
        // The painter comes from the shared Theme.painter default and is cleared on uninstall, so
        // getPainter returns null outside that span.
        _painter = (ThemePainter) UIDefaultsLookup.get("Theme.painter");
        super.installDefaults(s);
    }

    protected void uninstallDefaults(StatusBarSeparator s) {
        _painter = null;
        super.uninstallDefaults(s);
    }

    public void paint(Graphics g, JComponent c) {
        boolean alternate = Office2003CollapsiblePaneTitlePane.alternateMode;
        JComponent j = c;
        int s;
        if (!alternate) {
            if (JideSwingUtilities.getOrientationOf(j) == SwingConstants.HORIZONTAL) {
                s = c.getHeight();
            }
            else {
                j = c;
                s = j.getWidth();
            }
        }
        else s = j.getWidth();
        // Length is the cross size less three; a horizontal separator 20 pixels high draws columns
        // 0 and 1 from y 1 to 18.
        int w = s - 3;
        int x = 0, y = 0;
        int orientation = JideSwingUtilities.getOrientationOf(c);
        if (!alternate) {
            if (orientation == SwingConstants.HORIZONTAL) {
                x = 0;
                y = 1;
                g.setColor(UIDefaultsLookup.getColor("controlShadow"));
                g.drawLine(x, y, x, y + w);
                g.setColor(UIDefaultsLookup.getColor("controlLtHighlight"));
                g.drawLine(x + 1, y, x + 1, y + w);
                if (!alternate) return;
                DocumentPane.counter++;
            }
            y = 1;
            x = 0;
        }
        else x = orientation;    g.setColor(UIDefaultsLookup.getColor("controlShadow"));
        // Arguments put y first, so x acts as the row here; a vertical separator 20 pixels wide
        // gives w 17 and lines (1,0)-(18,0) and (1,1)-(18,1).
        g.drawLine(y, x, y + w, x);
        g.setColor(UIDefaultsLookup.getColor("controlLtHighlight"));
        g.drawLine(y, x + 1, y + w, x + 1);
    }

    public ThemePainter getPainter() {
        return _painter;
    }
}
