/*
 * Transaction window for a Tara record. The constructor pairs a new TaraView form with the shared
 * TaraRN business-rule instance.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.modulo.produto.regranegocio.TaraRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class TaraTransacao extends JanelaTransacao<TaraView> {

	public TaraTransacao(final String id, final String titulo) {
		super(id, titulo);
		setFormPanel(new TaraView());
		setRegraNegocio(TaraRN.getInstance());
	}

}
