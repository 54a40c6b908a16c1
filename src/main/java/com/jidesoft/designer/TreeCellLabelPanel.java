package com.jidesoft.designer;

import com.jidesoft.plaf.UIDefaultsLookup;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

class TreeCellLabelPanel extends JPanel {
    private JLabel label;
    private static String[] strings;

    static {
        String[] values = new String[3];
        char[] chars = "".toCharArray();
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 'y';
                    break;
                case 1:
                    mask = '~';
                    break;
                case 2:
                    mask = 'x';
                    break;
                case 3:
                    mask = 'B';
                    break;
                default:
                    mask = '\u0005';
            }
            chars[i] = (char) (c ^ mask);
        }
        values[0] = new String(chars).intern();
        chars = "".toCharArray();
        length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 'y';
                    break;
                case 1:
                    mask = '~';
                    break;
                case 2:
                    mask = 'x';
                    break;
                case 3:
                    mask = 'B';
                    break;
                default:
                    mask = '\u0005';
            }
            chars[i] = (char) (c ^ mask);
        }
        values[1] = new String(chars).intern();
        chars = "".toCharArray();
        length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 'y';
                    break;
                case 1:
                    mask = '~';
                    break;
                case 2:
                    mask = 'x';
                    break;
                case 3:
                    mask = 'B';
                    break;
                default:
                    mask = '\u0005';
            }
            chars[i] = (char) (c ^ mask);
        }
        values[2] = new String(chars).intern();
        strings = values;
    }

    public TreeCellLabelPanel() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(BorderFactory.createEmptyBorder());
        setOpaque(false);
    }

    public void setLabel(JLabel label) {
        this.label = label;
        add(this.label);
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);
        if (SourceGenWizard.IncludePage.flowGuard == 0) {
            if (label == null) {
                return;
            }
        }
        label.setFont(font);
    }

    @Override
    public void updateUI() {
        super.updateUI();
        setOpaque(false);
        setFont(UIDefaultsLookup.getFont(strings[2]));
        setBackground(UIDefaultsLookup.getColor(strings[0]));
        setForeground(UIDefaultsLookup.getColor(strings[1]));
    }
}
