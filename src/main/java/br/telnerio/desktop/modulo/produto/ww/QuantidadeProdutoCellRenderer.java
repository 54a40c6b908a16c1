/*
 * Renders product quantities through AbstractProdutoCellRenderer's formatting, with constructors
 * forwarding optional integer and decimal digit counts and one override supplying the decimals
 * column name.
 */
package br.telnerio.desktop.modulo.produto.ww;

import unnamed.XorStringDecoderA;

public class QuantidadeProdutoCellRenderer extends AbstractProdutoCellRenderer {

	public QuantidadeProdutoCellRenderer() {
		super();
	}

	public QuantidadeProdutoCellRenderer(int qtdeDecimais) {
		super(qtdeDecimais);

	}

	public QuantidadeProdutoCellRenderer(int qtdeInteiros, int qtdeDecimais) {
		super(qtdeInteiros, qtdeDecimais);
	}

	@Override
	protected String getColunaDecimais() {
		return XorStringDecoderA.decryptWithFixedKey("");
	}

}
