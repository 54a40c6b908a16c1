// Stand-in for JIDE Grids' com.jidesoft.grid.SortableTreeTableModel (sorts the rows of a tree table among their siblings, keeping children under their parent).
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

public class SortableTreeTableModel extends SortableTableModel {

    private static final long serialVersionUID = 1L;

    public static final int SORTABLE = 1;
    public static final int DISABLE_SORTABLE = 2;

    private int defaultSortableOption = SORTABLE;
    private final Map<Integer, Integer> sortableOptions = new HashMap<>();

    public SortableTreeTableModel(TableModel model) {
        super(model);
    }

    public int getDefaultSortableOption() {
        return defaultSortableOption;
    }

    public void setDefaultSortableOption(int option) {
        this.defaultSortableOption = option;
    }

    public int getSortableOption(int column) {
        return sortableOptions.getOrDefault(column, defaultSortableOption);
    }

    public void setSortableOption(int column, int option) {
        sortableOptions.put(column, option);
    }

    @Override
    public boolean isColumnSortable(int column) {
        return getSortableOption(column) != DISABLE_SORTABLE;
    }

    @Override
    protected int[] computeIndexes() {
        if (getSortingColumns().isEmpty() || model == null) {
            return null;
        }
        TableModel tree = TableModelWrapperUtils.getActualTableModel(model, TreeTableModel.class);
        if (!(tree instanceof TreeTableModel)) {
            return super.computeIndexes();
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
        Map<Object, List<Integer>> filhos = new IdentityHashMap<>();
        List<Integer> raizes = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Object pai = rows[i] instanceof ExpandableRow ? ((ExpandableRow) rows[i]).getParent() : null;
            if (pai != null && linhaDoRow.containsKey(pai)) {
                filhos.computeIfAbsent(pai, p -> new ArrayList<>()).add(i);
            } else {
                raizes.add(i);
            }
        }
        Comparator<Integer> cmp = rowComparator();
        List<Integer> ordem = new ArrayList<>(n);
        addSorted(raizes, rows, filhos, cmp, ordem);
        return ordem.stream().mapToInt(Integer::intValue).toArray();
    }

    private static void addSorted(List<Integer> linhas, Object[] rows, Map<Object, List<Integer>> filhos, Comparator<Integer> cmp, List<Integer> ordem) {
        linhas.sort(cmp);
        for (int i : linhas) {
            ordem.add(i);
            List<Integer> f = filhos.get(rows[i]);
            if (f != null) {
                addSorted(f, rows, filhos, cmp, ordem);
            }
        }
    }
}
