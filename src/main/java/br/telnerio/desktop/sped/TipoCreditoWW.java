/*
 * List window for TipoCredito records, driven by the TipoCreditoRN singleton. montaJanela builds
 * it before the description column is set, and criaTransacaoFilha returns a new
 * TipoCreditoTransacao with this window's id.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.sped.regranegocio.TipoCreditoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class TipoCreditoWW extends JanelaTrabalharCom<TipoCreditoRN> {

	public static final long serialVersionUID = 1283022496254483973L;

	public TipoCreditoWW() {
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(TipoCreditoRN.getInstance());
		montaJanela();
		setColunaDescricao(XorStringDecoderA.decode(""));
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new TipoCreditoTransacao(getId(), XorStringDecoderA.decode(""));
	}
}
