/*
 * Renders the nodes of a tree that shows docking managers, dockable frames, dockable bar managers
 * and dockable bars. Each call builds a new TreeCellLabelPanel and places the JLabel set up by
 * DefaultTreeCellRenderer inside it. The node's user object picks the text and icon: a null object
 * or a String gets the docking-manager icon, a manager shows a count of its frame or bar names
 * between two fixed strings, and a frame or bar shows its key. The icons and fixed strings are
 * built once, when the class loads, by decode.
 */
package com.jidesoft.designer;

import com.jidesoft.action.DefaultDockableBarManager;
import com.jidesoft.action.DockableBar;
import com.jidesoft.docking.DefaultDockingManager;
import com.jidesoft.docking.DockableFrame;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

class DockingTreeCellRenderer extends DefaultTreeCellRenderer {
    public static final Icon ICON_DOCKING_MANAGER = DesignerIconsFactory.getImageIcon(decode(prepareChars("")));
    public static final Icon ICON_DOCKABLE_FRAME = DesignerIconsFactory.getImageIcon(decode(prepareChars("")));
    public static final Icon ICON_DOCKABLE_BAR_MANAGER = DesignerIconsFactory.getImageIcon(decode(prepareChars("")));
    public static final Icon ICON_DOCKABLE_BAR = DesignerIconsFactory.getImageIcon(decode(prepareChars("")));
    private static String[] strings = new String[]{
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars(""))
    };

    /**
     * With flowGuard zero, the type checks run in order and the first match returns, so a user
     * object matching several types gets the first branch. Otherwise only the DockableBar check
     * runs.
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        int flowGuard = SourceGenWizard.IncludePage.flowGuard;
        TreeCellLabelPanel panel = new TreeCellLabelPanel();

        // The superclass sets the label's text from the node's toString, along with its selection
        // colours and default icon. The branches below only replace the text and icon.
        Component component = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

        // A value that is not a DefaultMutableTreeNode gets an empty panel, without the label.
        if (!(value instanceof DefaultMutableTreeNode) || flowGuard == 0 && !(component instanceof JLabel)) {
            return panel;
        }

        Object nodeValue = ((DefaultMutableTreeNode) value).getUserObject();
        JLabel renderer = (JLabel) component;
        // Clears the panel before it takes the label, so the label is its only child.
        panel.removeAll();
        panel.setLabel(renderer);
        if (flowGuard == 0) {
            // A node with no user object gets a fixed text and the docking-manager icon.
            if (nodeValue == null) {
                renderer.setText(strings[1]);
                renderer.setIcon(ICON_DOCKING_MANAGER);

                if (flowGuard == 0) {
                    return panel;
                }
            }
        }
        if (flowGuard == 0) {
            // A String keeps the text the superclass set, which for a DefaultMutableTreeNode is
            // the user object's toString.
            if (nodeValue instanceof String) {
                renderer.setIcon(ICON_DOCKING_MANAGER);

                if (flowGuard == 0) {
                    return panel;
                }
            }
        }
        if (flowGuard == 0) {
            if (nodeValue instanceof DefaultDockingManager) {
                DefaultDockingManager dockingManager = (DefaultDockingManager) nodeValue;
                // For a manager with 3 frames, the text is strings[3] followed by "3" and then
                // strings[4].
                renderer.setText(strings[3] + dockingManager.getAllFrameNames().size() + strings[4]);
                renderer.setIcon(ICON_DOCKING_MANAGER);
                if (flowGuard == 0) {
                    return panel;
                }
            }
        }
        if (flowGuard == 0) {
            if (nodeValue instanceof DockableFrame) {
                DockableFrame dockableFrame = (DockableFrame) nodeValue;
                renderer.setText(dockableFrame.getKey());
                renderer.setIcon(ICON_DOCKABLE_FRAME);
                if (flowGuard == 0) {
                    return panel;
                }
            }
        }
        if (flowGuard == 0) {
            if (nodeValue instanceof DefaultDockableBarManager) {
                DefaultDockableBarManager dockableBarManager = (DefaultDockableBarManager) nodeValue;
                // The bar manager's count comes from its bar names, placed between strings[0] and
                // strings[2].
                renderer.setText(strings[0] + dockableBarManager.getAllDockableBarNames().size() + strings[2]);
                renderer.setIcon(ICON_DOCKABLE_BAR_MANAGER);
                if (flowGuard == 0) {
                    return panel;
                }
            }
        }
        // This branch also runs when flowGuard is nonzero and every earlier branch has been
        // skipped.
        if (nodeValue instanceof DockableBar) {
            DockableBar dockableBar = (DockableBar) nodeValue;
            renderer.setText(dockableBar.getKey());
            renderer.setIcon(ICON_DOCKABLE_BAR);
        }

        // A user object of any other type keeps the superclass's text and icon.
        return panel;
    }

    private static char[] prepareChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 30);
        }
        return chars;
    }

    /**
     * XORs each character with one of five fixed masks, chosen by its index mod 5, and returns the
     * result as an interned string.
     */
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = '4';
                    break;
                case 1:
                    mask = '}';
                    break;
                case 2:
                    mask = '\u0013';
                    break;
                case 3:
                    mask = 'h';
                    break;
                default:
                    mask = '\u001e';
            }
            chars[i] = (char) (c ^ mask);
        }
        return new String(chars).intern();
    }
}
