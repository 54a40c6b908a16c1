/*
 * Makes type-to-search in the check-box list match the text the list shows, by asking the
 * ObjectConverterCellRenderer to turn each element into a string in the stored list's locale.
 */
package com.jidesoft.grid;

import com.jidesoft.swing.ListSearchable;

import javax.swing.JList;

class AutoFilterBoxCheckBoxListSearchable extends ListSearchable {
    final JList list;
    final ObjectConverterCellRenderer cellRenderer;
    final AutoFilterBoxClosure7 owner;

    /**
     * The first list goes to ListSearchable for searching; the second is read only for its locale.
     * AutoFilterBoxClosure7 passes the same list for both.
     */
    AutoFilterBoxCheckBoxListSearchable(AutoFilterBoxClosure7 owner, JList list, ObjectConverterCellRenderer renderer, JList list1) {
        super(list);
        this.owner = owner;
        this.cellRenderer = renderer;
        this.list = list1;
    }

    @Override
    protected String convertElementToString(Object object) {
        return cellRenderer.convertElementToString(list.getLocale(), object);
    }
}
