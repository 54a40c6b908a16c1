/*
 * Renders Integer table cells as a centered checkbox: null or 0 shows unchecked, and any other
 * value shows checked. One instance is reused for every cell.
 */
package br.telnerio.desktop;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Exibe um valor inteiro como checkbox em uma celula de tabela
 * 
 *
 */
public class IntegerBooleanCellRenderer extends JCheckBox implements TableCellRenderer {

  public IntegerBooleanCellRenderer() {
    super();
    setHorizontalAlignment(CENTER);
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
      int column) {
    // Colors follow the table's selection state, so the checkbox matches the row highlight.
    if (isSelected) {
      setForeground(table.getSelectionForeground());
      setBackground(table.getSelectionBackground());
    } else {
      setForeground(table.getForeground());
      setBackground(table.getBackground());
    }
    if (value != null) {
      // The value must be an Integer, or the cast throws ClassCastException.
      if (((Integer) value) == 0) {
        setSelected(false);
      } else {
        setSelected(true);
      }
    } else {
      setSelected(false);
    }
    return this;
  }

}
