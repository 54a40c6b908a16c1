/*
 * Transaction window for a contributor observation field record. It is marked printable, uses a
 * CampoObsContribuinteCTEView as its form, and is bound to the CampoObsContribuinteCTERN business
 * rule.
 */
package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.modulo.cte.regranegocio.CampoObsContribuinteCTERN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class CampoObsContribuinteCTETransacao extends
		JanelaTransacao<CampoObsContribuinteCTEView> {

	public static final long serialVersionUID = 1L;

	public CampoObsContribuinteCTETransacao(String recurso, String nomeLogica) {
		super(recurso, nomeLogica);
		setTransacaoImprimivel(true);
		setFormPanel(new CampoObsContribuinteCTEView());
		setRegraNegocio(CampoObsContribuinteCTERN.getInstance());
	}
}
