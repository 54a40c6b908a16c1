// Stand-in for FlexDock's org.flexdock.plaf.common.border.RoundedLineBorder (a line border with round corners, optionally filled).
package org.flexdock.plaf.common.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.border.LineBorder;

public class RoundedLineBorder extends LineBorder {

    private final int arc;
    private boolean filled;

    public RoundedLineBorder(Color color, int arc) {
        super(color, 1, true);
        this.arc = arc;
    }

    public boolean isFilled() { return filled; }

    public void setFilled(boolean filled) { this.filled = filled; }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(getLineColor());
        if (filled) {
            g2.fillRoundRect(x, y, width - 1, height - 1, arc, arc);
        } else {
            g2.drawRoundRect(x, y, width - 1, height - 1, arc, arc);
        }
        g2.dispose();
    }
}
