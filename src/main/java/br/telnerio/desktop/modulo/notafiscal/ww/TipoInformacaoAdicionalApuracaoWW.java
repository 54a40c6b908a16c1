/*
 * Work-with window for additional-information types, backed by TipoInformacaoAdicionalApuracaoRN,
 * that opens a TipoInformacaoAdicionalApuracaoTransacao for edits. Unlike the other work-with
 * windows here, it sets the description column only after montaJanela has built the window.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.modulo.notafiscal.regranegocio.TipoInformacaoAdicionalApuracaoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class TipoInformacaoAdicionalApuracaoWW extends JanelaTrabalharCom<TipoInformacaoAdicionalApuracaoRN> {
	
	public TipoInformacaoAdicionalApuracaoWW() {
		super(null, XorStringDecoderA.decode(""));
		setRegraNegocio(TipoInformacaoAdicionalApuracaoRN.getInstance());
		montaJanela();
		
		setColunaDescricao("");
	}
	
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new TipoInformacaoAdicionalApuracaoTransacao(getId(), XorStringDecoderA.decode(""));
	}
}
