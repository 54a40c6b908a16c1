/*
 * Reuses AbstractProdutoCellRenderer, optionally with a given count of price decimals. It only
 * overrides getColunaDecimais to return its own fixed string.
 */
package br.telnerio.desktop.modulo.produto.ww;

import unnamed.XorStringDecoder;

public class CustoProdutoCellRenderer extends AbstractProdutoCellRenderer {

	public CustoProdutoCellRenderer() {
		super();
	}
	
	public CustoProdutoCellRenderer(int casasDecimaisPreco) {
		super(casasDecimaisPreco);
	}

	@Override
	protected String getColunaDecimais() {
		return XorStringDecoder.decryptWithFixedKey("");
	}
}
