/*
 * Opens the create and edit window for nutritional values, with printing enabled.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.modulo.produto.regranegocio.ValorNutricionalRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ValorNutricionalTransacao extends JanelaTransacao {

	private static final long serialVersionUID = 1L;

	public ValorNutricionalTransacao(String chaveTransacao, String nomeApresentavel) {
		super(chaveTransacao, nomeApresentavel);
		setTransacaoImprimivel(true);
		// The form is ValorNutricionalView and saving goes through ValorNutricionalRN.
		setFormPanel(new ValorNutricionalView());
		setRegraNegocio(ValorNutricionalRN.getInstance());
	}

}// FIM_CLASSE
