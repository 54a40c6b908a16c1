/*
 * Transaction window for AcaoJudicial records: it marks itself printable, uses a new
 * AcaoJudicialView as its form and uses AcaoJudicialRN's shared instance as its business rule.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.domain.regranegocio.AcaoJudicialRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

@SuppressWarnings("rawtypes")
public class AcaoJudicialTransacao extends JanelaTransacao<AcaoJudicialView> {

	public AcaoJudicialTransacao(String idOpcao, String nomeOpcao) {
		super(idOpcao, nomeOpcao);
		setTransacaoImprimivel(true);
		setFormPanel(new AcaoJudicialView());
		setRegraNegocio(AcaoJudicialRN.getInstance());
	}

}
