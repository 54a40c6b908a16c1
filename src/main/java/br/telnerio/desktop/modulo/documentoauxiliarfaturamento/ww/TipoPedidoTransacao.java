/*
 * Edit window for one order type, whose constructor pairs a TipoPedidoView form with the
 * TipoPedidoRN singleton and forwards id and title.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.TipoPedidoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class TipoPedidoTransacao extends JanelaTransacao<TipoPedidoView> {

	public TipoPedidoTransacao(String id, String titulo) {
		super(id, titulo);
		setFormPanel(new TipoPedidoView());
		setRegraNegocio(TipoPedidoRN.getInstance());
	}

}
