// Stand-in for JIDE Grids' com.jidesoft.grid.ExpandableRow (a tree table row with child rows that can be expanded).
package com.jidesoft.grid;

import java.util.List;

public interface ExpandableRow extends Row {

    boolean hasChildren();

    List<?> getChildren();

    int getChildrenCount();

    Object getChildAt(int index);

    Object addChild(Object child);

    boolean removeChild(Object child);

    ExpandableRow getParent();

    void setParent(ExpandableRow parent);

    boolean isExpanded();

    void setExpanded(boolean expanded);

    int getLevel();
}
