/*
 * Concrete renderer that takes its decimals column name in the constructor and uses the default
 * tipo, so each cell's scale is read from that column.
 */
package br.telnerio.desktop.modulo.produto.ww;

public class BigDecimalColunaDecimalCellRenderer extends AbstractProdutoCellRenderer {
	
	private final String colunaDecimais;
	
	public BigDecimalColunaDecimalCellRenderer(String colunaDecimais) {
		super();
		this.colunaDecimais = colunaDecimais;
	}
	
	@Override
	protected String getColunaDecimais() {
		return this.colunaDecimais;
	}
}
