/*
 * Places a text annotation at a data-space position on a chart, converts that position to pixels
 * through the chart and paints it in one of three ways. A nonzero style rotation goes through the
 * inherited paint method. Otherwise the text is painted through a Swing label when it is HTML or a
 * background or border is set, and as plain centered text in all remaining cases. An optional
 * pixel offset shifts the converted point, and animation interpolation is applied before painting.
 * Ordering looks only at the x position, while equality and hashing add both positions to the
 * superclass state.
 */
package com.jidesoft.chart.annotation;

import com.jidesoft.chart.Chart;
import com.jidesoft.chart.model.Chartable;
import com.jidesoft.chart.model.RealPosition;
import com.jidesoft.chart.style.LabelStyle;
import com.jidesoft.range.Positionable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;

import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * A specialized Label implementation used so that it can implement the annotation interface, and can be positioned in
 * the Chart
 *
 */
public class ChartLabel extends AbstractLabel implements Chartable, ChartAnnotation, Comparable<Chartable> {
    private Positionable xPosition;
    private Positionable yPosition;

    /**
     * Pixel shift added after the data position is converted; null means no shift.
     */
    private java.awt.Point pixelOffset;

    /**
     * Setting either background or border switches draw to the Swing-label path even for non-HTML
     * text; a null background also leaves that label non-opaque.
     */
    private Color background = null;
    private Border border = null;

    public ChartLabel(double xPosition, double yPosition, String label) {
        this(new RealPosition(xPosition), new RealPosition(yPosition), label);
    }

    public ChartLabel(double xPosition, double yPosition) {
        this(new RealPosition(xPosition), new RealPosition(yPosition), null);
    }

    public ChartLabel(Positionable xPosition, Positionable yPosition) {
        this(xPosition, yPosition, null, null);
    }

    public ChartLabel(Positionable xPosition, Positionable yPosition, String label) {
        this(xPosition, yPosition, label, null);
    }

    public ChartLabel(Positionable xPosition, Positionable yPosition, String label, Color color) {
        this(xPosition, yPosition, label, color, null);
    }

    public ChartLabel(Positionable xPosition, Positionable yPosition, String label, Color color, Font font) {
        super(label, color, font);
        this.xPosition = xPosition;
        this.yPosition = yPosition;
        setZOrder(200);
    }

    /**
     * Gets the background color to use if this is an HTML label.
     *
     * @return the label's background color
     */
    @Override
    public Color getBackground() {
        return background;
    }

    /**
     * Sets the background color to use if this is an HTML label.
     *
     * @param background the new label background color
     */
    @Override
    public void setBackground(Color background) {
        this.background = background;
    }

    /**
     * Gets the border to use if this is an HTML label.
     *
     * @return the label's border
     */
    public Border getBorder() {
        return border;
    }

    /**
     * Sets the border to use if this is an HTML label.
     *
     * @param border the new label border
     */
    public void setBorder(Border border) {
        this.border = border;
    }

    @Override
    public Positionable getX() {
        return xPosition;
    }

    @Override
    public Positionable getY() {
        return yPosition;
    }

    public java.awt.Point getPixelOffset() {
        return pixelOffset;
    }

    public void setPixelOffset(java.awt.Point pixelOffset) {
        this.pixelOffset = pixelOffset;
    }

    @Override
    public int compareTo(Chartable o) {
        // A null argument or a null x position makes the labels compare as equal; otherwise
        // ordering is by x position alone and y is ignored.
        if (o == null || xPosition == null) {
            return 0;
        }
        return xPosition.compareTo(o.getX());
    }

    @Override
    public void draw(final Graphics2D g, final Chart aChart) {
        if (g != null) {
            Color color = getColor();
            Font font = getFont();
            g.setColor(color);
            g.setFont(font);

            Point2D location = new Point2D.Double(getX().position(), getY().position());
            Point p = aChart.calculatePixelPoint(location);

            // The offset applies in pixel space, so an offset of (5,-3) moves pixel point
            // (100,200) to (105,197).
            Point effOffset = getPixelOffset();
            if (effOffset != null) {
                p = new Point(p.x + effOffset.x, p.y + effOffset.y);
            }

            LabelStyle style = getLabelStyle();
            // An animation position of exactly 1.0 uses the final pixel; any other value asks the
            // chart for the interpolated coordinate of the current frame.
            int x = aChart.getAnimationPosition() == 1.0 ? p.x : aChart.interpolateXForAnimation(p.x, null);
            int y = aChart.getAnimationPosition() == 1.0 ? p.y : aChart.interpolateYForAnimation(p.y, null);
            // A missing style or rotation counts as 0.0; a nonzero rotation skips both the HTML
            // and the plain-text paths.
            Double rotation = (style != null && style.getRotation() != null ? style.getRotation() : 0.0);
            if (rotation != 0) {
                paint(g, x, y, rotation);
            } else {
                String label = getLabel();
                // Draw using the HTML label if available
                if (isHtmlLabel()) {
                    // Treat as HTML ...
                    Color labelColor = (style != null && style.getColor() != null ? style.getColor() : UIManager.getColor("Label.foreground"));
                    Font labelFont = (style != null && style.getFont() != null ? style.getFont() : UIManager.getFont("Label.font"));
                    // Every property the label shows is set again on each draw from this label's
                    // current state and style, falling back to the look-and-feel label defaults.
                    JLabel customLabel = getLabelComponent();
                    customLabel.setForeground(labelColor);
                    customLabel.setBorder(border);
                    customLabel.setBackground(background);
                    customLabel.setOpaque(background != null);
                    customLabel.setFont(labelFont);
                    customLabel.setText(label);

                    Dimension d = customLabel.getPreferredSize();
                    // The component gets its preferred size so that paint has an area to draw
                    // into.
                    customLabel.setSize(d);

                    FontMetrics fm = g.getFontMetrics(labelFont);
                    // Centers the label horizontally on x and lifts it by the font ascent. For
                    // example, width 80, ascent 12 and point (100,50) give the origin (60,38).
                    g.translate(x - d.width / 2, y - fm.getAscent());

                    customLabel.paint(g);

                    // Undoes the earlier translation exactly, so later painting on the same
                    // Graphics uses the original coordinates.
                    g.translate(-x + d.width / 2, -y + fm.getAscent());
                } else {
                    FontMetrics fm = g.getFontMetrics();
                    if (label != null) {
                        // Centers the text horizontally with its baseline at y, using the font set
                        // at the start of draw; a null label draws nothing.
                        g.drawString(label, x - fm.stringWidth(label) / 2, y);
                    }
                }
            }
        }
    }

    /**
     * Indicates if we're treating as an HTML label
     *
     * @return true if this label will be drawn as HTML
     */
    private boolean isHtmlLabel() {
        String label = getLabel();
        if (label == null) return false;
        // Leading whitespace and letter case are ignored, so "  <HTML>..." counts as HTML.
        label = label.trim().toLowerCase();

        return label.startsWith("<html>") || background != null || border != null;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Combines the superclass hash with both positions, matching the fields compared in
        // equals.
        int result = super.hashCode();
        result = prime * result + ((xPosition == null) ? 0 : xPosition.hashCode());
        result = prime * result + ((yPosition == null) ? 0 : yPosition.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!super.equals(obj)) return false;
        // The exact class must match, so an instance of a subclass never equals a plain
        // ChartLabel.
        if (getClass() != obj.getClass()) return false;
        ChartLabel other = (ChartLabel) obj;
        if (xPosition == null) {
            if (other.xPosition != null) return false;
        } else if (!xPosition.equals(other.xPosition)) return false;
        if (yPosition == null) {
            if (other.yPosition != null) return false;
        } else if (!yPosition.equals(other.yPosition)) return false;
        return true;
    }

    @Override
    public String toString() {
        // Null label or positions print as "null" through StringBuilder.append.
        StringBuilder sb = new StringBuilder();
        sb.append("ChartLabel[");
        sb.append(getLabel());
        sb.append(", ");
        sb.append(xPosition);
        sb.append(", ");
        sb.append(yPosition);
        sb.append("]");
        return sb.toString();
    }
}
