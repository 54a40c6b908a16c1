/*
 * Transaction window for a tax-assessment adjustment record, pairing AjusteApuracaoImpostoView
 * with AjusteApuracaoImpostoRN.
 */
package br.telnerio.desktop.sped.fiscal;

import br.telnerio.commons.sped.regranegocio.AjusteApuracaoImpostoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class AjusteApuracaoImpostoTransacao extends JanelaTransacao<AjusteApuracaoImpostoView> {

	public static final long serialVersionUID = 4760559324660559828L;

	public AjusteApuracaoImpostoTransacao(final String id, final String sTitulo) {
		super(id, sTitulo);

		setFormPanel(new AjusteApuracaoImpostoView());
		
		// Loading and saving go through this business rule.
		setRegraNegocio(AjusteApuracaoImpostoRN.getInstance());
	}
}
