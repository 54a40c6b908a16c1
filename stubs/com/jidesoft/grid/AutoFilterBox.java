// Stand-in for JIDE Grids' com.jidesoft.grid.AutoFilterBox (the drop-down of a header column listing its values to filter by).
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableModel;

import com.jidesoft.swing.CheckBoxList;

public class AutoFilterBox extends JPanel {

    private static final long serialVersionUID = 1L;

    private final IFilterableTableModel filterableModel;
    private final int column;
    private final CheckBoxList list;
    private final List<Object> values = new ArrayList<>();
    private boolean allowCustomFilter = true;
    private Runnable onClose;

    public AutoFilterBox(IFilterableTableModel filterableModel, int column, Set<Object> selected) {
        super(new BorderLayout(4, 4));
        this.filterableModel = filterableModel;
        this.column = column;
        TableModel base = filterableModel instanceof TableModelWrapper ? ((TableModelWrapper) filterableModel).getActualModel() : filterableModel;
        Set<Object> distintos = new LinkedHashSet<>();
        for (int i = 0; i < base.getRowCount(); i++) {
            distintos.add(base.getValueAt(i, column));
        }
        values.addAll(distintos);
        values.sort((a, b) -> SortableTableModel.compareValues(a, b));
        List<Object> itens = new ArrayList<>();
        itens.add(CheckBoxList.ALL_ENTRY);
        for (Object v : values) {
            itens.add(v == null ? "" : v);
        }
        list = new CheckBoxList(itens.toArray());
        if (selected == null) {
            list.selectAll();
        } else {
            for (int i = 0; i < values.size(); i++) {
                if (selected.contains(values.get(i))) {
                    list.addCheckBoxListSelectedIndex(i + 1);
                }
            }
        }
        JButton ok = new JButton(UIManagerText.OK);
        ok.addActionListener(e -> aplicar());
        JButton cancelar = new JButton(UIManagerText.CANCEL);
        cancelar.addActionListener(e -> fechar());
        JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
        botoes.add(ok);
        botoes.add(cancelar);
        add(new JScrollPane(list), BorderLayout.CENTER);
        add(botoes, BorderLayout.SOUTH);
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    }

    public int getColumnIndex() {
        return column;
    }

    public boolean isAllowCustomFilter() {
        return allowCustomFilter;
    }

    /** This stand-in offers only the list of values; the flag is kept. */
    public void setAllowCustomFilter(boolean allowCustomFilter) {
        this.allowCustomFilter = allowCustomFilter;
    }

    void setOnClose(Runnable onClose) {
        this.onClose = onClose;
    }

    /** The values chosen, or null when all are. */
    Set<Object> getSelectedValues() {
        Set<Object> escolhidos = new LinkedHashSet<>();
        for (int i = 0; i < values.size(); i++) {
            if (list.getCheckBoxListSelectionModel().isSelectedIndex(i + 1)) {
                escolhidos.add(values.get(i));
            }
        }
        return escolhidos.size() == values.size() ? null : escolhidos;
    }

    private void aplicar() {
        Set<Object> escolhidos = getSelectedValues();
        filterableModel.removeAllFilters(column);
        if (escolhidos != null) {
            filterableModel.addFilter(column, v -> escolhidos.stream().anyMatch(s -> Objects.equals(s, v)));
        }
        filterableModel.setFiltersApplied(true);
        firePropertyChange("filter", null, escolhidos);
        fechar();
    }

    private void fechar() {
        if (onClose != null) {
            onClose.run();
        }
    }

    /** Button texts from the look and feel. */
    private static final class UIManagerText {
        static final String OK = javax.swing.UIManager.getString("OptionPane.okButtonText");
        static final String CANCEL = javax.swing.UIManager.getString("OptionPane.cancelButtonText");
    }
}
