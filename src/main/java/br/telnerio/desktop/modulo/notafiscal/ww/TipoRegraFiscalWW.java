/*
 * Work-with window for fiscal rule types backed by TipoRegraFiscalRN that sets no description
 * column. Its criaTransacaoFilha returns a TipoRegraFiscalTransacao, typed to its view and created
 * with this window's id.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.modulo.notafiscal.regranegocio.TipoRegraFiscalRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class TipoRegraFiscalWW extends JanelaTrabalharCom<TipoRegraFiscalRN> {
	public TipoRegraFiscalWW() {
		super(null, XorStringDecoderA.decode(""));

		setRegraNegocio(TipoRegraFiscalRN.getInstance());

		montaJanela();
	}

	@Override
	protected JanelaTransacao<TipoRegraFiscalView> criaTransacaoFilha() {
		return new TipoRegraFiscalTransacao(getId(), XorStringDecoderA.decode(""));
	}
}
