/*
 * Button model that never reports pressed when the box has a non-sortable field, so such a box
 * does not show a pressed look.
 */
package com.jidesoft.pivot;

import javax.swing.DefaultButtonModel;

class FieldBox$7 extends DefaultButtonModel {
    final FieldBox fieldBox;

    FieldBox$7(FieldBox fieldBox) {
        this.fieldBox = fieldBox;
    }

    @Override
    public boolean isPressed() {
        return this.fieldBox.field != null && !fieldBox.field.isSortable() ? false : super.isPressed();
    }
}
