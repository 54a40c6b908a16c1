/*
 * Static factory for the Swing components these views use, each preset with sizing or behaviour so
 * callers get a consistent look. Text fields, the combo box and the separator get a fixed minimum
 * size so GridBagLayout cannot shrink them. Text areas wrap lines, are read-only and follow
 * appended text.
 */
package br.telnerio.desktop.modulo.unisync.view;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.text.DefaultCaret;

public class SwingFactory {

    private SwingFactory() {
    }

    public static JTextField makeTextField() {
        return makeTextField(20);
    }

    /**
     * columns sets the preferred width in character widths; the no-argument overload passes 20.
     */
    public static JTextField makeTextField(int columns) {
        JTextField textField = new JTextField();
        textField.setColumns(columns);
        textField.setMinimumSize(textField.getPreferredSize());
        return textField;
    }

    public static JTextArea makeArea(int rows, int columns) {
        JTextArea textArea = new JTextArea(rows, columns);

        textArea.setLineWrap(true);
        textArea.setEditable(false);
        textArea.setAutoscrolls(true);

        // ALWAYS_UPDATE keeps the caret tracking document changes even when they come from outside
        // the event dispatch thread, so a scrolling view follows newly appended text.
        DefaultCaret caret = (DefaultCaret)textArea.getCaret();
        caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);

        return textArea;
    }

    public static JTextArea makeArea(int rows) {
        return makeArea(rows, 60);
    }

    public static JLabel makeLabel(String name) {
        JLabel label = new JLabel(name);
        return label;
    }

    public static JButton button(String name) {
        return new JButton(name);
    }

    public static JToggleButton toggleButton(String name) {
        return new JToggleButton(name);
    }

    public static JComboBox comboBox() {
        JComboBox combo = new JComboBox();
        combo.setPreferredSize(new Dimension(200, 20));
        combo.setMinimumSize(combo.getPreferredSize());
        return combo;
    }

    /**
     * maxWidth becomes both the minimum and the preferred width, with a height of one pixel.
     */
    public static JSeparator separator(int maxWidth) {
        JSeparator separator = new JSeparator();
        separator.setMinimumSize(new Dimension(maxWidth, 1));
        separator.setPreferredSize(separator.getMinimumSize());
        return separator;
    }

}
