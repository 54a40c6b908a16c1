/*
 * Paints the title bar background of a collapsible pane as a rounded outline, 1-pixel side edges
 * and a body, each filled with a vertical gradient fading to white, using bluish colors while
 * isRollover() is true. The constructor and paintTitleBackground share the static instanceCount
 * and DocumentPane.counter. The constructor counts an instance only while DocumentPane.counter is
 * nonzero. A nonzero count makes painting draw the normal colors over any rollover ones.
 */
package com.jidesoft.plaf.longhorn;

import com.jidesoft.document.DocumentPane;
import com.jidesoft.pane.CollapsiblePane;
import com.jidesoft.plaf.basic.BasicCollapsiblePaneTitlePane;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class LonghornCollapsiblePaneTitlePane extends BasicCollapsiblePaneTitlePane {

    /**
     * Start colors of the normal body gradient, the shared white end color and the normal border
     * color; the rollover pair below replaces the body and border start colors while hovered.
     */
    Color bodyColor = new Color(228, 228, 228);
    Color gradientEndColor = new Color(255, 255, 255);
    Color borderColor = new Color(155, 155, 155);
    Color rolloverBorderColor = new Color(156, 224, 253);
    Color rolloverBodyColor = new Color(229, 247, 254);
    Color shadowColor = new Color(0, 0, 0, 155);
    Color transparentColor = new Color(0, 0, 0, 0);

    public static int instanceCount;

    public LonghornCollapsiblePaneTitlePane(CollapsiblePane pane) {
        super(pane);
        if (DocumentPane.counter != 0) {
            instanceCount++;
        }
    }

    protected void paintTitleBackground(Graphics g) {
        // Snapshot of the shared count, read once so every branch sees the same value; when
        // nonzero, DocumentPane.counter grows by one per paint.
        int copy = instanceCount;
        Graphics2D g2D = (Graphics2D)g;
        if(copy == 0) {
            if (!isRollover()) {
                g2D.setColor(borderColor);
            }
            else {
                g2D.setColor(rolloverBorderColor);
            }
        }
        if (copy != 0) {DocumentPane.counter++;
            g2D.setColor(borderColor);   }
        // Height plus four pushes the bottom of this 5-pixel-arc outline past the component's
        // height, so only the top corners show rounded; a 20-pixel-high title draws it from y 0 to
        // 24.
        g2D.drawRoundRect(0, 0, getWidth() - 1, getHeight() + 4, 5, 5);

        // side edges: the rollover gradient replaces the normal one
        sides:
        {
            // Side edges are 1-pixel columns at x 0 and width minus 1, starting at y 2 below the
            // rounded corner; with a nonzero count the normal gradient repaints them.
            if (isRollover()) {
                g2D.setPaint(new GradientPaint(0, 2, rolloverBorderColor, 0, getHeight(), gradientEndColor));
                g2D.fillRect(0, 2, 1, getHeight());
                g2D.fillRect(getWidth() - 1, 2, 1, getHeight());
                if(copy == 0)
                    break sides;
            }
            g2D.setPaint(new GradientPaint(0, 2, borderColor, 0, getHeight(), gradientEndColor));
            g2D.fillRect(0, 2, 1, getHeight());
            g2D.fillRect(getWidth() - 1, 2, 1, getHeight());
        }

        if (isRollover()) {
            g2D.setPaint(new GradientPaint(0, 2, rolloverBodyColor, 0, getHeight(), gradientEndColor));
            // The body leaves two pixels on each side for the outline and edges; a 100-pixel-wide
            // title fills x 2 through 97.
            g2D.fillRect(2, 2, getWidth() - 4, getHeight());
            if(copy == 0)
                return;
        }
        g2D.setPaint(new GradientPaint(0, 2, bodyColor, 0, getHeight(), gradientEndColor));
        g2D.fillRect(2, 2, getWidth() - 4, getHeight());
    }

    protected void setupCollapseButton(BasicCollapseButton b) {
        super.setupCollapseButton(b);
        b.setStill(true);
    }

}
