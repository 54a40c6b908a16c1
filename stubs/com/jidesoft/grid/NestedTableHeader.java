// Stand-in for JIDE Grids' com.jidesoft.grid.NestedTableHeader (a table header that draws titled column groups above the column titles).
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class NestedTableHeader extends JTableHeader {

    private static final long serialVersionUID = 1L;

    private final List<TableColumnGroup> groups = new ArrayList<>();

    public NestedTableHeader(TableColumnModel columnModel) {
        super(columnModel);
    }

    public void addColumnGroup(TableColumnGroup group) {
        groups.add(group);
        revalidate();
    }

    private int groupHeight() {
        return groups.isEmpty() ? 0 : getFontMetrics(getFont()).getHeight() + 6;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        return new Dimension(d.width, d.height + groupHeight());
    }

    @Override
    public Rectangle getHeaderRect(int column) {
        Rectangle r = super.getHeaderRect(column);
        int gh = groupHeight();
        if (gh > 0 && r.height > gh) {
            TableColumn col = column >= 0 && column < getColumnModel().getColumnCount() ? getColumnModel().getColumn(column) : null;
            if (col != null && groupOf(col) != null) {
                r.y += gh;
                r.height -= gh;
            }
        }
        return r;
    }

    private TableColumnGroup groupOf(TableColumn column) {
        for (TableColumnGroup g : groups) {
            if (g.contains(column)) {
                return g;
            }
        }
        return null;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        int gh = groupHeight();
        if (gh == 0) {
            return;
        }
        TableColumnModel cm = getColumnModel();
        FontMetrics fm = g.getFontMetrics(getFont());
        Color linha = UIManager.getColor("Table.gridColor") != null ? UIManager.getColor("Table.gridColor") : Color.GRAY;
        int x = 0;
        int i = 0;
        // This stub draws only one row of group titles above the column titles, while JIDE's
        // NestedTableHeader gives each level of nested TableColumnGroups a row of its own.
        while (i < cm.getColumnCount()) {
            TableColumnGroup grupo = groupOf(cm.getColumn(i));
            int largura = cm.getColumn(i).getWidth();
            int j = i + 1;
            while (grupo != null && j < cm.getColumnCount() && groupOf(cm.getColumn(j)) == grupo) {
                largura += cm.getColumn(j).getWidth();
                j++;
            }
            if (grupo != null) {
                g.setColor(getBackground());
                g.fillRect(x, 0, largura, gh);
                g.setColor(linha);
                g.drawRect(x, 0, largura - 1, gh - 1);
                g.setColor(getForeground());
                String texto = grupo.getText() == null ? "" : grupo.getText();
                g.drawString(texto, x + Math.max(2, (largura - fm.stringWidth(texto)) / 2), (gh + fm.getAscent() - fm.getDescent()) / 2);
            }
            x += largura;
            i = j;
        }
    }
}
