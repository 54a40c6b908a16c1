/*
 * Runs a modal dialog that asks for a column name and an expression and reports whether the user
 * confirmed them. The constructors store the starting values and install the OK and cancel
 * actions, the content panel copies those values into two text fields, and the button panel wires
 * its buttons to the same actions. Only OK copies the field text back into the stored values, so
 * after cancel the getters still return what was passed in or set.
 */
package com.jidesoft.grid;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.SelectAllUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Add new calculated column dialog.
 */
public class AddCalculatedColumnDialog extends StandardDialog {

    /**
     * Created only when the content panel is built, so null before that; the setters check for
     * this.
     */
    JTextField columnNameField = null;
    JTextField expressionField = null;

    String columnName;
    String expression;

    public AddCalculatedColumnDialog(Frame owner, String title, String columnName, String expression) {
        super(owner, title, true);
        this.columnName = columnName;
        this.expression = expression;
        initializeDialog();
    }

    public AddCalculatedColumnDialog(Dialog owner, String title, String columnName, String expression) {
        super(owner, title, true);
        this.columnName = columnName;
        this.expression = expression;
        initializeDialog();
    }

    private void initializeDialog() {
        setResizable(false);
        // The button label comes from the look-and-feel defaults for the dialog's locale.
        setDefaultAction(new AbstractAction(UIDefaultsLookup.getString("OptionPane.okButtonText", getLocale())) {
            public void actionPerformed(ActionEvent e) {
                // Needs the content panel to have been built, since both text fields are read
                // directly here.
                columnName = columnNameField.getText();
                expression = expressionField.getText();
                setDialogResult(RESULT_AFFIRMATIVE);
                setVisible(false);
                dispose();
            }
        });
        // Cancel stores nothing, so the column name and expression keep their earlier values.
        setDefaultCancelAction(new AbstractAction(UIDefaultsLookup.getString("OptionPane.cancelButtonText", getLocale())) {
            public void actionPerformed(ActionEvent e) {
                setDialogResult(RESULT_CANCELLED);
                setVisible(false);
                dispose();
            }
        });
    }

    @Override
    public JComponent createBannerPanel() {
        return null;
    }

    @Override
    public JComponent createContentPanel() {
        JPanel labeledTextContainer1 = new JPanel(new BorderLayout(3, 3));
        {
            JLabel nameLabel = new JLabel(getResourceString("AddCalculatedColumn.columnName.title"));
            // Only the first character of the resource string is used, and an empty string would
            // throw StringIndexOutOfBoundsException.
            nameLabel.setDisplayedMnemonic(getResourceString("AddCalculatedColumn.columnName.mnemonic").charAt(0));
            labeledTextContainer1.add(nameLabel, BorderLayout.BEFORE_FIRST_LINE);

            columnNameField = new JTextField(20);
            SelectAllUtils.install(columnNameField, false);
            nameLabel.setLabelFor(columnNameField);
            // Shows the value from the constructor or an earlier setter call.
            columnNameField.setText(columnName);
            // Putting the caret at 0 makes a long value show from its start.
            columnNameField.setCaretPosition(0);
            labeledTextContainer1.add(columnNameField, BorderLayout.CENTER);
        }
        JPanel labeledTextContainer2 = new JPanel(new BorderLayout(3, 3));
        {
            JLabel expressionLabel = new JLabel(getResourceString("AddCalculatedColumn.expression.title"));
            expressionLabel.setDisplayedMnemonic(getResourceString("AddCalculatedColumn.expression.title").charAt(0));
            labeledTextContainer2.add(expressionLabel, BorderLayout.BEFORE_FIRST_LINE);

            expressionField = new JTextField(50);
            expressionLabel.setLabelFor(expressionField);
            expressionField.setText(expression);
            expressionField.setCaretPosition(0);
            labeledTextContainer2.add(expressionField, BorderLayout.CENTER);
        }
        JPanel container = new JPanel(new BorderLayout(6, 6));
        {
            // The bottom inset is 0 because the button panel adds its own 10-pixel border on every
            // side.
            container.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
            // The name row sits at the top of the container and the expression row at the bottom.
            container.add(labeledTextContainer1, BorderLayout.BEFORE_FIRST_LINE);
            container.add(labeledTextContainer2, BorderLayout.AFTER_LAST_LINE);
        }
        return container;
    }

    @Override
    public ButtonPanel createButtonPanel() {
        ButtonPanel buttons = new ButtonPanel();
        JButton okButton = new JButton();
        JButton cancelButton = new JButton();
        buttons.addButton(okButton, "AFFIRMATIVE");
        buttons.addButton(cancelButton, "CANCEL");
        buttons.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // The height is fixed at 45 pixels, of which the border takes 20.
        buttons.setPreferredSize(new Dimension(100, 45));
        // getDefaultAction returns the action set in initializeDialog, which the constructors run
        // before this panel can use it.
        okButton.setAction(getDefaultAction());
        cancelButton.setAction(getDefaultCancelAction());
        return buttons;
    }

    /**
     * Gets the string from the calculated table model resource bundle with current locale.
     *
     * @param key the key
     * @return the string translated
     */
    protected String getResourceString(String key) {
        // Throws MissingResourceException if the bundle has no entry for the key.
        return getResourceBundle().getString(key);
    }

    public ResourceBundle getResourceBundle() {
        return CalculatedTableModelResource.getResourceBundle(getLocale());
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
        // Before the content panel exists, only the stored value changes, and createContentPanel
        // later copies it into the new field.
        if (columnNameField != null) {
            columnNameField.setText(columnName);
        }
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
        // Same rule as setColumnName: the text field is updated only after it has been created.
        if (expressionField != null) {
            expressionField.setText(expression);
        }
    }


}
