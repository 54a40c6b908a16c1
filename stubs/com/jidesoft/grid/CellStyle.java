// Stand-in for JIDE Grids' com.jidesoft.grid.CellStyle (colours, font style and alignment a StyleModel gives to a cell).
package com.jidesoft.grid;

import java.awt.Color;

public class CellStyle {

    private Color foreground;
    private Color background;
    private int fontStyle = -1;
    private int horizontalAlignment = -1;

    public Color getForeground() { return foreground; }
    public void setForeground(Color foreground) { this.foreground = foreground; }
    public Color getBackground() { return background; }
    public void setBackground(Color background) { this.background = background; }
    /** A java.awt.Font style, or -1 to keep the font. */
    public int getFontStyle() { return fontStyle; }
    public void setFontStyle(int fontStyle) { this.fontStyle = fontStyle; }
    /** A SwingConstants alignment, or -1 to keep it. */
    public int getHorizontalAlignment() { return horizontalAlignment; }
    public void setHorizontalAlignment(int horizontalAlignment) { this.horizontalAlignment = horizontalAlignment; }
}
