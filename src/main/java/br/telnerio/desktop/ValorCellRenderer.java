/*
 * Rounds BigDecimal cell values to a set number of decimal places and then passes them to
 * BigDecimalCellRenderer for display. The constructor chooses where that number comes from. It can
 * come from a product id looked up through ProdutoCommonRN, from a named property of the row's
 * object in a UnicoTable, or from another column in the same row. With none of these set, it uses
 * two places. A value that is not a BigDecimal reaches the superclass as null.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;

import java.awt.Component;
import java.math.BigDecimal;

import javax.swing.JTable;

public class ValorCellRenderer extends BigDecimalCellRenderer {

	public static final long serialVersionUID = 5730592015522378737L;

	/**
	 * When set, this takes precedence over idColunaCasasDecimais.
	 */
	private Long idProduto;

	private String idColunaCasasDecimais;

	/**
	 * Makes the lookup read the bean property with that name on the row's object instead of the
	 * table column.
	 */
	private boolean buscarObjeto;

	public ValorCellRenderer() {
		super();
	}

	public ValorCellRenderer(final int align, final Long idProduto) {
		super(align);
		this.idProduto = idProduto;
	}

	public ValorCellRenderer(final int align, final String idColunaCasasDecimais) {
		super(align);
		this.idColunaCasasDecimais = idColunaCasasDecimais;
	}

	public ValorCellRenderer(final int align, final String idColunaCasasDecimais, final boolean buscarObjeto) {
		super(align);
		this.idColunaCasasDecimais = idColunaCasasDecimais;
		this.buscarObjeto = buscarObjeto;
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		BigDecimal bigDecimal = null;
		// Null and any other type leave bigDecimal null, so the superclass gets nothing to format.
		if ((value != null) && (value instanceof BigDecimal)) {
			int casasDecimais = 2;
			final BigDecimal val = (BigDecimal) value;
			if (this.idProduto != null) {
				casasDecimais = ProdutoCommonRN.getInstance().getCasasDecimais(this.idProduto);
				bigDecimal = val;
			} else if (!Util.stringNullOrEmpty(this.idColunaCasasDecimais)) {
				// If the table is not a UnicoTable, the column path below is used even when
				// buscarObjeto is true.
				if (this.buscarObjeto && (table instanceof UnicoTable)) {
					final Object object = ((UnicoTable) table).getFonteDados().get(row);
					value = BeanUtil.get(object, this.idColunaCasasDecimais);
					// The bean property must hold an Integer for this cast.
					casasDecimais = (Integer) value;
					bigDecimal = val;
				} else {
					// Reads the text of the named column in the same row and parses it. A null
					// result and zero both give zero places.
					value = Util.string2Integer(
							Util.all2Atring(table.getValueAt(row, table.getColumnModel().getColumnIndex(
									this.idColunaCasasDecimais))));
					if (value == null || (Integer) value == 0) {
						casasDecimais = 0;
						bigDecimal = val;
					} else {
						casasDecimais = (Integer) value;
						bigDecimal = val;
					}
				}
			} else {
				bigDecimal = val;
			}
			// Uses half-even rounding. At two places, 2.345 becomes 2.34 and 2.355 becomes 2.36.
			bigDecimal = bigDecimal.setScale(casasDecimais, BigDecimal.ROUND_HALF_EVEN);
		}
		return super.getTableCellRendererComponent(table, bigDecimal, isSelected, hasFocus, row, column);
	}
}
