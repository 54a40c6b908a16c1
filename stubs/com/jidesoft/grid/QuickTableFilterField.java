// Stand-in for JIDE Grids' com.jidesoft.grid.QuickTableFilterField (a search field that shows only the table rows containing its text).
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.util.regex.Pattern;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableModel;

import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.utils.DefaultWildcardSupport;
import com.jidesoft.utils.WildcardSupport;

public class QuickTableFilterField extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JTextField textField = new JTextField();
    private final Timer timer = new Timer(250, e -> applyFilter(getText()));
    private final WildcardSupport wildcardSupport = new DefaultWildcardSupport();
    private TableModel tableModel;
    private QuickFilterTableModel displayTableModel;
    private JTable table;
    private boolean wildcardEnabled;
    private boolean objectConverterManagerEnabled;
    private int[] columnIndices;
    private String[] displayNames;
    private String pattern = "";

    public QuickTableFilterField() {
        super(new BorderLayout());
        add(textField, BorderLayout.CENTER);
        timer.setRepeats(false);
        textField.getDocument().addDocumentListener(new DocumentListener() {
            @Override public void insertUpdate(DocumentEvent e) { timer.restart(); }
            @Override public void removeUpdate(DocumentEvent e) { timer.restart(); }
            @Override public void changedUpdate(DocumentEvent e) { timer.restart(); }
        });
    }

    public QuickTableFilterField(TableModel tableModel) {
        this();
        setTableModel(tableModel);
    }

    public TableModel getTableModel() {
        return tableModel;
    }

    public void setTableModel(TableModel tableModel) {
        this.tableModel = tableModel;
        this.displayTableModel = tableModel == null ? null : new QuickFilterTableModel(tableModel);
        if (displayTableModel != null) {
            displayTableModel.setFiltersApplied(true);
        }
    }

    /** The model to show in the table: the table model with the quick filter on top. */
    public IFilterableTableModel getDisplayTableModel() {
        return displayTableModel;
    }

    public JTable getTable() {
        return table;
    }

    public void setTable(JTable table) {
        this.table = table;
    }

    public JTextField getTextField() {
        return textField;
    }

    public String getText() {
        return textField.getText();
    }

    public void setText(String text) {
        textField.setText(text);
        timer.stop();
        applyFilter(text);
    }

    public void setHintText(String hint) {
        textField.setToolTipText(hint);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textField.setEnabled(enabled);
    }

    public boolean isWildcardEnabled() {
        return wildcardEnabled;
    }

    public void setWildcardEnabled(boolean wildcardEnabled) {
        this.wildcardEnabled = wildcardEnabled;
    }

    public WildcardSupport getWildcardSupport() {
        return wildcardSupport;
    }

    public void setObjectConverterManagerEnabled(boolean enabled) {
        this.objectConverterManagerEnabled = enabled;
    }

    /** Columns searched; null searches them all. */
    public void setColumnIndices(int[] columnIndices) {
        this.columnIndices = columnIndices;
    }

    public void setDisplayNames(String[] displayNames) {
        this.displayNames = displayNames;
        textField.setToolTipText(displayNames == null ? null : String.join(", ", displayNames));
    }

    /** Shows only the rows that contain the text. */
    public void applyFilter(String text) {
        pattern = text == null ? "" : text.trim();
        if (displayTableModel != null) {
            displayTableModel.refresh();
        }
    }

    /** Whether the cell value matches the text typed. */
    protected boolean compare(Object value, String filter, int row, int column) {
        if (value == null) {
            return false;
        }
        String texto = objectConverterManagerEnabled ? ObjectConverterManager.toString(value) : value.toString();
        return texto != null && compare(texto, filter);
    }

    /** Whether the text contains the word (ignoring case; with wildcards when enabled). */
    protected boolean compare(String value, String word) {
        if (value == null || word == null) {
            return false;
        }
        if (wildcardEnabled) {
            String regex = wildcardSupport.convert(word);
            if (regex != null && !regex.equals(word)) {
                try {
                    return Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(value).find();
                } catch (RuntimeException e) {
                    // an unfinished expression: fall back to plain text
                }
            }
        }
        return value.toLowerCase().contains(word.toLowerCase());
    }

    private boolean rowMatches(TableModel model, int row) {
        if (pattern.isEmpty()) {
            return true;
        }
        if (columnIndices != null) {
            for (int c : columnIndices) {
                if (c >= 0 && c < model.getColumnCount() && compare(model.getValueAt(row, c), pattern, row, c)) {
                    return true;
                }
            }
            return false;
        }
        for (int c = 0; c < model.getColumnCount(); c++) {
            if (compare(model.getValueAt(row, c), pattern, row, c)) {
                return true;
            }
        }
        return false;
    }

    /** The display model: the column filters of a filterable model plus the text of this field. */
    private final class QuickFilterTableModel extends FilterableTableModel {

        private static final long serialVersionUID = 1L;

        QuickFilterTableModel(TableModel model) {
            super(model);
        }

        @Override
        protected boolean hasFilter() {
            return super.hasFilter() || !pattern.isEmpty();
        }

        @Override
        protected boolean isRowVisible(int actualRow) {
            return super.isRowVisible(actualRow) && rowMatches(model, actualRow);
        }
    }
}
