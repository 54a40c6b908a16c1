/*
 * List window for order types backed by TipoPedidoRN; criaTransacaoFilha returns a new
 * TipoPedidoTransacao carrying this window's id.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.TipoPedidoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class TipoPedidoWW extends  JanelaTrabalharCom<TipoPedidoRN> {

	public TipoPedidoWW() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		setRegraNegocio(TipoPedidoRN.getInstance());
		// Runs after setRegraNegocio, so the business rule is already set when the window is
		// assembled.
		montaJanela();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new TipoPedidoTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
	}

}
