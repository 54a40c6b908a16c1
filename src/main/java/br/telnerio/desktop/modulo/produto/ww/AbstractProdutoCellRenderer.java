/*
 * Renderer that rescales BigDecimal cells before the base BigDecimalCellRenderer draws them. In
 * TIPO_DECIMAIS_EM_USO mode the scale comes from the value itself. In any other mode it comes from
 * a per-row decimals column that subclasses name through getColunaDecimais.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoTable;

import java.awt.Component;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.JTable;

public abstract class AbstractProdutoCellRenderer extends BigDecimalCellRenderer {

	/**
	 * Any other tipo, including the default 0, uses the decimals column.
	 */
	public static int TIPO_DECIMAIS_EM_USO = 1;

	private int tipo;
	
	public AbstractProdutoCellRenderer() {
		// Two decimal places for the base renderer, as in the casasDecimais of the third
		// constructor.
		super(2);
	}
	
	public AbstractProdutoCellRenderer(int tipo) {
		super(2);
		this.tipo = tipo;
	}
	
	public AbstractProdutoCellRenderer(int tipo, int casasDecimais) {
		super(casasDecimais);
		this.tipo = tipo;
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		// Valores que não são BigDecimal são repassados como nulos
		Object object = null;
		if (value instanceof BigDecimal) {
			if (tipo == TIPO_DECIMAIS_EM_USO) {
				object = ((BigDecimal) value).setScale(Util.getCasasDecimais((BigDecimal) value), RoundingMode.HALF_EVEN);
			} else {
				final Integer decimalPreco;
				// With a model, the decimals are read by property name from the row object;
				// otherwise they are read from the table cell in the column with that identifier
				// and converted from text.
				if(((UnicoTable<?>) table).getModelo() != null) {
					decimalPreco = (Integer) BeanUtil.get(((UnicoTable<?>) table).getFonteDados().get(row), getColunaDecimais());
				} else {
					decimalPreco = Util.string2Integer(Util.all2Atring(table.getValueAt(row, table.getColumnModel().getColumnIndex(getColunaDecimais()))));	
				}
				
				// HALF_EVEN example: 2.345 with 2 decimals renders as 2.34, and 2.355 renders as
				// 2.36.
				object = ((BigDecimal) value).setScale(decimalPreco, RoundingMode.HALF_EVEN);
			}
		}

		// Any non-BigDecimal value reaches the base renderer as null.
		return superGetTableCellRendererComponent(table, object, isSelected, hasFocus, row, column);
	}

	protected abstract String getColunaDecimais();
	
	private Component superGetTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}

}
