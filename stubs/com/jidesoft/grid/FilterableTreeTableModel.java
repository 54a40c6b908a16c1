// Stand-in for JIDE Grids' com.jidesoft.grid.FilterableTreeTableModel (filters the rows of a tree table; a row that passes keeps its parents shown).
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

public class FilterableTreeTableModel extends FilterableTableModel {

    private static final long serialVersionUID = 1L;

    public FilterableTreeTableModel(TableModel model) {
        super(model);
    }

    @Override
    protected int[] computeIndexes() {
        int[] base = super.computeIndexes();
        TableModel tree = TableModelWrapperUtils.getActualTableModel(model, TreeTableModel.class);
        if (base == null || !(tree instanceof TreeTableModel)) {
            return base;
        }
        int n = model.getRowCount();
        Map<Object, Integer> linhaDoRow = new IdentityHashMap<>();
        Object[] rows = new Object[n];
        for (int i = 0; i < n; i++) {
            rows[i] = ((TreeTableModel<?>) tree).getRowAt(TableModelWrapperUtils.getActualRowAt(model, i, TreeTableModel.class));
            if (rows[i] != null) {
                linhaDoRow.put(rows[i], i);
            }
        }
        boolean[] mostrar = new boolean[n];
        for (int i : base) {
            mostrar[i] = true;
            for (Object p = rows[i] instanceof ExpandableRow ? ((ExpandableRow) rows[i]).getParent() : null; p != null;
                    p = p instanceof ExpandableRow ? ((ExpandableRow) p).getParent() : null) {
                Integer linhaPai = linhaDoRow.get(p);
                if (linhaPai != null) {
                    mostrar[linhaPai] = true;
                }
            }
        }
        List<Integer> linhas = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            if (mostrar[i]) {
                linhas.add(i);
            }
        }
        return linhas.stream().mapToInt(Integer::intValue).toArray();
    }
}
