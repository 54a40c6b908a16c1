/*
 * Transaction window for a single record edited through CampoObsContribuinteNotaView: the
 * constructor marks it printable, installs the view as its form and binds
 * CampoObsContribuinteNotaRN as its business rule.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.modulo.notafiscal.regranegocio.CampoObsContribuinteNotaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class CampoObsContribuinteNotaTransacao extends JanelaTransacao<CampoObsContribuinteNotaView> {

	public static final long serialVersionUID = 1L;

	public CampoObsContribuinteNotaTransacao(String id, String descricaoJanela) {
		super(id, descricaoJanela);
		setTransacaoImprimivel(true);
		setFormPanel(new CampoObsContribuinteNotaView());
		setRegraNegocio(CampoObsContribuinteNotaRN.getInstance());
	}

}
