/*
 * Work-with window for contributor observation fields. It binds CampoObsContribuinteCTERN,
 * assembles itself, and sets its description column; each child transaction it opens is a
 * CampoObsContribuinteCTETransacao keyed by this window's id.
 */
package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.modulo.cte.regranegocio.CampoObsContribuinteCTERN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class CampoObsContribuinteCTEWW extends JanelaTrabalharCom<CampoObsContribuinteCTERN> {

	public static final long serialVersionUID = 1L;
	
	public CampoObsContribuinteCTEWW() {
		super(null, XorStringDecoderA.decode(""));
		// The rule is set before montaJanela, so the window is assembled with its rule already in
		// place.
		setRegraNegocio(CampoObsContribuinteCTERN.getInstance());

		montaJanela();

		setColunaDescricao(XorStringDecoderA.decode(""));
	}
	
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new CampoObsContribuinteCTETransacao(getId(),
				XorStringDecoderA.decode(""));
	}

}
