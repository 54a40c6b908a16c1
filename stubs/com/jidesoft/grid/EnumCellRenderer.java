// Stand-in for JIDE Grids' com.jidesoft.grid.EnumCellRenderer (shows an enum cell by its EnumConverter text).
package com.jidesoft.grid;

import javax.swing.table.DefaultTableCellRenderer;

import com.jidesoft.converter.EnumConverter;

public class EnumCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    private final EnumConverter converter;
    private final Object defaultValue;

    public EnumCellRenderer(EnumConverter converter) {
        this.converter = converter;
        this.defaultValue = null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public EnumCellRenderer(Class<?> type) {
        this(type, null);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public EnumCellRenderer(Class<?> type, Object defaultValue) {
        this.converter = type != null && type.isEnum() ? new EnumConverter((Class) type) : null;
        this.defaultValue = defaultValue;
    }

    @Override
    protected void setValue(Object value) {
        Object v = value == null ? defaultValue : value;
        String texto = v == null ? "" : converter != null ? converter.toString(v, null) : v.toString();
        setText(texto == null ? String.valueOf(v) : texto);
    }
}
