/*
 * Printable edit window for one additional-information type used in tax assessment. Through the
 * base transaction's setters it binds TipoInformacaoAdicionalApuracaoView to the
 * TipoInformacaoAdicionalApuracaoRN singleton.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.modulo.notafiscal.regranegocio.TipoInformacaoAdicionalApuracaoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class TipoInformacaoAdicionalApuracaoTransacao extends JanelaTransacao<TipoInformacaoAdicionalApuracaoView> {
	public TipoInformacaoAdicionalApuracaoTransacao(String id, String nome) {
		super(id, nome);
		setTransacaoImprimivel(true);
		setFormPanel(new TipoInformacaoAdicionalApuracaoView());
		setRegraNegocio(TipoInformacaoAdicionalApuracaoRN.getInstance());
	}
}
