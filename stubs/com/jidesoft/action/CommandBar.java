// Stand-in for JIDE Action Framework's com.jidesoft.action.CommandBar (a command bar of menus and buttons, docked by a DockableBarManager).
package com.jidesoft.action;

import javax.swing.JMenuBar;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class CommandBar extends JMenuBar {

    private static final long serialVersionUID = 1L;

    private String key;
    private int initSide;
    private int initIndex;
    private int initSubindex;
    private int allowedDockSides = 15;
    private boolean paintBackground = true;
    private boolean stretch;
    private boolean floatable = true;
    private boolean hidable = true;

    public CommandBar() {
        this("");
    }

    public CommandBar(String key) {
        this.key = key;
        setName(key);
    }

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; setName(key); }

    public void addSeparator() {
        add(new JSeparator(SwingConstants.VERTICAL));
    }

    /** The docking settings below are kept for the manager; this stand-in docks every bar at the top. */
    public int getInitSide() { return initSide; }
    public void setInitSide(int initSide) { this.initSide = initSide; }
    public int getInitIndex() { return initIndex; }
    public void setInitIndex(int initIndex) { this.initIndex = initIndex; }
    public int getInitSubindex() { return initSubindex; }
    public void setInitSubindex(int initSubindex) { this.initSubindex = initSubindex; }
    public int getAllowedDockSides() { return allowedDockSides; }
    public void setAllowedDockSides(int allowedDockSides) { this.allowedDockSides = allowedDockSides; }
    public boolean isPaintBackground() { return paintBackground; }
    public void setPaintBackground(boolean paintBackground) { this.paintBackground = paintBackground; setOpaque(paintBackground); }
    public boolean isStretch() { return stretch; }
    public void setStretch(boolean stretch) { this.stretch = stretch; }
    public boolean isFloatable() { return floatable; }
    public void setFloatable(boolean floatable) { this.floatable = floatable; }
    public boolean isHidable() { return hidable; }
    public void setHidable(boolean hidable) { this.hidable = hidable; }
}
