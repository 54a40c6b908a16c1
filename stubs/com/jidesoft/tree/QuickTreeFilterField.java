// Stand-in for JIDE's com.jidesoft.tree.QuickTreeFilterField (a search field that shows only the tree nodes containing its text, with their parents).
package com.jidesoft.tree;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class QuickTreeFilterField extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JTextField textField = new JTextField();
    private final Timer timer = new Timer(250, e -> applyFilter());
    private final TreeModel treeModel;
    private final FilteredTreeModel displayModel = new FilteredTreeModel();
    private boolean hideEmptyParentNode;
    private boolean matchesLeafNodeOnly;

    public QuickTreeFilterField(TreeModel treeModel) {
        super(new BorderLayout());
        this.treeModel = treeModel;
        add(textField, BorderLayout.CENTER);
        timer.setRepeats(false);
        textField.getDocument().addDocumentListener(new DocumentListener() {
            @Override public void insertUpdate(DocumentEvent e) { timer.restart(); }
            @Override public void removeUpdate(DocumentEvent e) { timer.restart(); }
            @Override public void changedUpdate(DocumentEvent e) { timer.restart(); }
        });
        applyFilter();
    }

    public JTextField getTextField() { return textField; }
    public void setHintText(String hint) { textField.setToolTipText(hint); }
    public boolean isHideEmptyParentNode() { return hideEmptyParentNode; }
    public void setHideEmptyParentNode(boolean hide) { this.hideEmptyParentNode = hide; }
    public boolean isMatchesLeafNodeOnly() { return matchesLeafNodeOnly; }
    public void setMatchesLeafNodeOnly(boolean only) { this.matchesLeafNodeOnly = only; }

    /** The model to show in the tree. */
    public TreeModel getDisplayTreeModel() {
        return displayModel;
    }

    public void applyFilter() {
        String texto = textField.getText() == null ? "" : textField.getText().trim().toLowerCase();
        Map<Object, List<Object>> filhos = new IdentityHashMap<>();
        Object raiz = treeModel.getRoot();
        if (raiz != null) {
            filtrar(raiz, texto, false, filhos);
        }
        displayModel.setFilhos(filhos);
    }

    /** Keeps the node when it matches, when an ancestor matched or when a child is kept; returns whether it is kept. */
    private boolean filtrar(Object no, String texto, boolean ancestralCasou, Map<Object, List<Object>> filhos) {
        boolean folha = treeModel.isLeaf(no);
        boolean casou = texto.isEmpty() || ((!matchesLeafNodeOnly || folha) && String.valueOf(no).toLowerCase().contains(texto));
        List<Object> mantidos = new ArrayList<>();
        for (int i = 0; i < treeModel.getChildCount(no); i++) {
            Object f = treeModel.getChild(no, i);
            if (filtrar(f, texto, ancestralCasou || casou, filhos)) {
                mantidos.add(f);
            }
        }
        filhos.put(no, mantidos);
        boolean vazio = !folha && mantidos.isEmpty();
        if (texto.isEmpty()) {
            return true;
        }
        if (vazio && hideEmptyParentNode && !casou) {
            return false;
        }
        return casou || ancestralCasou || !mantidos.isEmpty();
    }

    /** The tree model with only the nodes kept. */
    private final class FilteredTreeModel implements TreeModel {

        private final List<TreeModelListener> listeners = new ArrayList<>();
        private Map<Object, List<Object>> filhos = new IdentityHashMap<>();

        void setFilhos(Map<Object, List<Object>> novos) {
            filhos = novos;
            Object raiz = getRoot();
            if (raiz != null) {
                TreeModelEvent e = new TreeModelEvent(this, new TreePath(raiz));
                for (TreeModelListener l : new ArrayList<>(listeners)) {
                    l.treeStructureChanged(e);
                }
            }
        }

        private List<Object> de(Object pai) {
            List<Object> l = filhos.get(pai);
            return l == null ? new ArrayList<>() : l;
        }

        @Override public Object getRoot() { return treeModel.getRoot(); }
        @Override public Object getChild(Object parent, int index) { return de(parent).get(index); }
        @Override public int getChildCount(Object parent) { return de(parent).size(); }
        @Override public boolean isLeaf(Object node) { return treeModel.isLeaf(node); }
        @Override public void valueForPathChanged(TreePath path, Object newValue) { treeModel.valueForPathChanged(path, newValue); }
        @Override public int getIndexOfChild(Object parent, Object child) { return de(parent).indexOf(child); }
        @Override public void addTreeModelListener(TreeModelListener l) { listeners.add(l); }
        @Override public void removeTreeModelListener(TreeModelListener l) { listeners.remove(l); }
    }
}
