// Stand-in for JIDE's com.jidesoft.status.LabelStatusBarItem (a status bar item showing a text and an icon).
package com.jidesoft.status;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JLabel;

public class LabelStatusBarItem extends StatusBarItem {

    private static final long serialVersionUID = 1L;

    private final JLabel label = new JLabel();

    public LabelStatusBarItem() {
        this("");
    }

    public LabelStatusBarItem(String name) {
        setName(name);
        add(label, BorderLayout.CENTER);
    }

    public JLabel getComponent() {
        return label;
    }

    public String getText() {
        return label.getText();
    }

    public void setText(String text) {
        label.setText(text);
    }

    public Icon getIcon() {
        return label.getIcon();
    }

    public void setIcon(Icon icon) {
        label.setIcon(icon);
    }

    /** A SwingConstants horizontal alignment of the text. */
    public void setAlignment(int alignment) {
        label.setHorizontalAlignment(alignment);
    }

    @Override
    public void setToolTipText(String text) {
        super.setToolTipText(text);
        label.setToolTipText(text);
    }
}
