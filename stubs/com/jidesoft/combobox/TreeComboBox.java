// Stand-in for JIDE's com.jidesoft.combobox.TreeComboBox (a combo box whose drop-down is a tree; the value is the TreePath chosen).
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TreeComboBox extends AbstractComboBox {

    private static final long serialVersionUID = 1L;

    private TreeModel treeModel;
    private JTree tree;

    public TreeComboBox() {
        this(new DefaultTreeModel(new DefaultMutableTreeNode()));
    }

    public TreeComboBox(TreeModel treeModel) {
        super(DROPDOWN);
        this.treeModel = treeModel;
        initComponent();
    }

    public TreeModel getTreeModel() {
        return treeModel;
    }

    public void setTreeModel(TreeModel treeModel) {
        this.treeModel = treeModel;
        setSelectedItem(null, false);
        resetPopup();
    }

    public JTree getTree() {
        return tree;
    }

    /** Whether the path may be chosen; any path here. */
    protected boolean isValidSelection(TreePath path) {
        return true;
    }

    /** The text of a tree path: its last node. */
    protected String convertElementToString(Object value) {
        if (value instanceof TreePath) {
            Object ultimo = ((TreePath) value).getLastPathComponent();
            return ultimo == null ? "" : ultimo.toString();
        }
        return value == null ? "" : value.toString();
    }

    @Override
    public EditorComponent createEditorComponent() {
        if (isEditable()) {
            return new DefaultTextFieldEditorComponent(String.class) {
                private static final long serialVersionUID = 1L;

                @Override
                public void setItem(Object item) {
                    setText(convertElementToString(item));
                }

                @Override
                public Object getItem() {
                    return getSelectedItem();
                }
            };
        }
        return new DefaultRendererComponent(Object.class) {
            private static final long serialVersionUID = 1L;

            @Override
            protected String convertElementToString(Object item) {
                return TreeComboBox.this.convertElementToString(item);
            }
        };
    }

    @Override
    public PopupPanel createPopupComponent() {
        PopupPanel panel = new PopupPanel() {
            private static final long serialVersionUID = 1L;

            @Override
            public void setSelectedObject(Object selected) {
                super.setSelectedObject(selected);
                if (selected instanceof TreePath) {
                    tree.setSelectionPath((TreePath) selected);
                    tree.scrollPathToVisible((TreePath) selected);
                }
            }
        };
        tree = new JTree(treeModel);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                if (path != null && isValidSelection(path)) {
                    setSelectedItem(path);
                    hidePopup();
                }
            }
        });
        panel.setLayout(new BorderLayout());
        JScrollPane sp = new JScrollPane(tree);
        sp.setPreferredSize(new Dimension(Math.max(200, getWidth()), 250));
        panel.add(sp, BorderLayout.CENTER);
        return panel;
    }

    @Override
    public boolean isPopupVolatile() {
        return true;
    }
}
