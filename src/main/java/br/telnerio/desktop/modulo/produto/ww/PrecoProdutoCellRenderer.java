/*
 * Subclasses AbstractProdutoCellRenderer, overriding only the column identifier returned by
 * getColunaDecimais.
 */
package br.telnerio.desktop.modulo.produto.ww;

import unnamed.XorStringDecoderA;

public class PrecoProdutoCellRenderer extends AbstractProdutoCellRenderer {

	@Override
	protected String getColunaDecimais()  {
		return XorStringDecoderA.decode("");
	}
}
