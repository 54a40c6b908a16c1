// Stand-in for JIDE's com.jidesoft.combobox.TreeComboBoxSearchable (finds a node of a TreeComboBox's tree from the text typed).
package com.jidesoft.combobox;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import com.jidesoft.swing.Searchable;

public class TreeComboBoxSearchable extends Searchable {

    private final TreeComboBox comboBox;
    private boolean recursive;
    private boolean showPopupDuringSearching = true;

    public TreeComboBoxSearchable(TreeComboBox comboBox) {
        super(comboBox);
        this.comboBox = comboBox;
    }

    public void setRecursive(boolean recursive) { this.recursive = recursive; }
    public void setShowPopupDuringSearching(boolean show) { this.showPopupDuringSearching = show; }

    /** The paths searched: the first level, or every node when recursive. */
    private List<TreePath> paths() {
        List<TreePath> lista = new ArrayList<>();
        TreeModel m = comboBox.getTreeModel();
        if (m != null && m.getRoot() != null) {
            add(m, new TreePath(m.getRoot()), lista);
        }
        return lista;
    }

    private void add(TreeModel m, TreePath pai, List<TreePath> lista) {
        Object no = pai.getLastPathComponent();
        for (int i = 0; i < m.getChildCount(no); i++) {
            TreePath p = pai.pathByAddingChild(m.getChild(no, i));
            lista.add(p);
            if (recursive) {
                add(m, p, lista);
            }
        }
    }

    @Override
    protected int getSelectedIndex() {
        return paths().indexOf(comboBox.getSelectedItem());
    }

    @Override
    protected void setSelectedIndex(int index, boolean incremental) {
        List<TreePath> p = paths();
        if (index >= 0 && index < p.size() && comboBox.isValidSelection(p.get(index))) {
            comboBox.setSelectedItem(p.get(index));
            if (showPopupDuringSearching && !comboBox.isPopupVisible()) {
                comboBox.showPopup();
            }
        }
    }

    @Override
    protected int getElementCount() {
        return paths().size();
    }

    @Override
    protected Object getElementAt(int index) {
        List<TreePath> p = paths();
        return index >= 0 && index < p.size() ? p.get(index) : null;
    }

    @Override
    protected String convertElementToString(Object element) {
        return comboBox.convertElementToString(element);
    }
}
