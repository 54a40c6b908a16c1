/*
 * Tree table row that keeps its column values in its own array, plus a separate valor object that
 * no column shows.
 */
package br.telnerio.desktop.tree;

import com.jidesoft.grid.DefaultExpandableRow;

@SuppressWarnings("serial")
public class UnicoTreeTableRow extends DefaultExpandableRow {
	
    private Object[] values;
    private Object valor;

    /**
     * The array is cloned, so later changes to the caller's array do not reach the row; a null
     * argument leaves values null.
     */
    public UnicoTreeTableRow(Object[] aValues) {
        values = (aValues != null ? aValues.clone() : null );
    }
    
    /**
     * Every column starts as null.
     */
    public UnicoTreeTableRow(int columnCount) {
    	values = new Object[columnCount];
    }
    
    @Override
    public Object getValueAt(int columnIndex) {
        // columnIndex must be within the array's length.
        return values[columnIndex];
    }

	public Object getValor() {
		return valor;
	}

	public void setValor(Object value) {
		this.valor = value;
	}
	
}
