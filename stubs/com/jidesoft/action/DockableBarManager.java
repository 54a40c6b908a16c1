// Stand-in for JIDE Action Framework's com.jidesoft.action.DockableBarManager (keeps the command bars of a window, one under the other at its top).
package com.jidesoft.action;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class DockableBarManager {

    private final JPanel barsPanel = new JPanel();
    private final Map<String, CommandBar> bars = new LinkedHashMap<>();
    private DockableBarPopupMenuCustomizer popupMenuCustomizer;
    private boolean rearrangable = true;
    private boolean hidable = true;
    private boolean floatable = true;
    private final MouseAdapter popupListener = new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent e) {
            mostrarMenu(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            mostrarMenu(e);
        }
    };

    public DockableBarManager() {
        barsPanel.setLayout(new BoxLayout(barsPanel, BoxLayout.Y_AXIS));
    }

    /** The panel that shows the bars; the holder puts it at the top. */
    public Container getDockableBarContainer() {
        return barsPanel;
    }

    public void addDockableBar(CommandBar bar) {
        removeDockableBar(bar.getKey());
        bars.put(bar.getKey(), bar);
        bar.setAlignmentX(Component.LEFT_ALIGNMENT);
        bar.addMouseListener(popupListener);
        // Only initIndex is used, as the row in the top stack, clamped to 0..count. Init side and
        // subindex are ignored, while JIDE docks each bar on its side.
        int posicao = Math.min(Math.max(0, bar.getInitIndex()), barsPanel.getComponentCount());
        barsPanel.add(bar, posicao);
        barsPanel.revalidate();
        barsPanel.repaint();
    }

    public void removeDockableBar(String key) {
        CommandBar bar = bars.remove(key);
        if (bar != null) {
            bar.removeMouseListener(popupListener);
            barsPanel.remove(bar);
            barsPanel.revalidate();
            barsPanel.repaint();
        }
    }

    public void removeAllDockableBars() {
        for (String key : new java.util.ArrayList<>(bars.keySet())) {
            removeDockableBar(key);
        }
    }

    public CommandBar getDockableBar(String key) {
        return bars.get(key);
    }

    public DockableBarPopupMenuCustomizer getDockableBarPopupMenuCustomizer() {
        return popupMenuCustomizer;
    }

    public void setDockableBarPopupMenuCustomizer(DockableBarPopupMenuCustomizer customizer) {
        this.popupMenuCustomizer = customizer;
    }

    /**
     * These flags are only stored here: no bar can be dragged, floated or hidden, as JIDE's
     * manager allows.
     */
    public boolean isRearrangable() { return rearrangable; }
    public void setRearrangable(boolean rearrangable) { this.rearrangable = rearrangable; }
    public boolean isHidable() { return hidable; }
    public void setHidable(boolean hidable) { this.hidable = hidable; }
    public boolean isFloatable() { return floatable; }
    public void setFloatable(boolean floatable) { this.floatable = floatable; }

    private void mostrarMenu(MouseEvent e) {
        if (!e.isPopupTrigger() || popupMenuCustomizer == null) {
            return;
        }
        // The menu starts empty and shows only when the customizer adds items. JIDE's popup
        // already lists the bars to show or hide.
        JPopupMenu menu = new JPopupMenu();
        popupMenuCustomizer.customizePopupMenu(menu, this, e.getComponent());
        if (menu.getComponentCount() > 0) {
            menu.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
