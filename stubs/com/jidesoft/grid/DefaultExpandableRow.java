// Stand-in for JIDE Grids' com.jidesoft.grid.DefaultExpandableRow (base of tree table rows: keeps the children, the parent and the expanded state).
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

public abstract class DefaultExpandableRow implements ExpandableRow {

    private final List<Object> children = new ArrayList<>();
    private ExpandableRow parent;
    private boolean expanded;

    @Override
    public boolean hasChildren() {
        return !children.isEmpty();
    }

    @Override
    public List<?> getChildren() {
        return children;
    }

    @Override
    public int getChildrenCount() {
        return children.size();
    }

    @Override
    public Object getChildAt(int index) {
        return children.get(index);
    }

    @Override
    public Object addChild(Object child) {
        children.add(child);
        if (child instanceof ExpandableRow) {
            ((ExpandableRow) child).setParent(this);
        }
        return child;
    }

    @Override
    public boolean removeChild(Object child) {
        return children.remove(child);
    }

    @Override
    public ExpandableRow getParent() {
        return parent;
    }

    @Override
    public void setParent(ExpandableRow parent) {
        this.parent = parent;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int getLevel() {
        int nivel = 0;
        for (ExpandableRow p = parent; p != null; p = p.getParent()) {
            nivel++;
        }
        return nivel;
    }

    @Override
    public void setValueAt(Object value, int columnIndex) {
    }

    @Override
    public boolean isCellEditable(int columnIndex) {
        return false;
    }
}
