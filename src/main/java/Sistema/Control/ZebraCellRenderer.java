/*
 * Wraps another table cell renderer and restyles the component it returns. Each cell gets
 * horizontal padding of 10 pixels. Selected cells use the table's selection colours. Unselected
 * even rows use the theme's zebra colours when both are set. Every other cell is made transparent
 * with the table's foreground.
 */
package Sistema.Control;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import evdemex.AparenciaEvdeMex;

public class ZebraCellRenderer implements TableCellRenderer {

    private TableCellRenderer originalRenderer;

    public ZebraCellRenderer(TableCellRenderer originalRenderer) {
        this.originalRenderer = originalRenderer;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        
        // The delegate renders first; the result is cast to JComponent, so the wrapped renderer
        // must return one.
        value = (JComponent) originalRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                
        ((JComponent) value).setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        
        // Selection takes precedence over striping, so a selected even row shows selection
        // colours.
        if (isSelected) {            
            ((JComponent) value).setBackground(table.getSelectionBackground());
            ((JComponent) value).setForeground(table.getSelectionForeground());
            ((JComponent) value).setOpaque(true);
            return (Component) value;
        }
                
        Color backgroundColor = AparenciaEvdeMex.getTema().getCorTabelaZebraFundo();
        Color foregroundColor = AparenciaEvdeMex.getTema().getCorTabelaZebraFrente();
        
        // Rows 0, 2, 4 and so on are striped, by the row index JTable passes in; if the theme
        // leaves either colour null, no row is striped.
        if ((row % 2 == 0) && (backgroundColor != null) && (foregroundColor != null)) {
            
            ((JComponent) value).setBackground(backgroundColor);
            ((JComponent) value).setForeground(foregroundColor);
            ((JComponent) value).setOpaque(true);
            return (Component) value;
        }
        
        ((JComponent) value).setForeground(table.getForeground());
        ((JComponent) value).setOpaque(false);
        
        return (Component) value;
    }
}
