/*
 * Transaction window for a Pais record: it is marked printable, uses a new PaisView as its form
 * and PaisRN as its business rule.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.modulo.cadastros.regranegocio.PaisRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class PaisTransacao extends JanelaTransacao<PaisView> {

	public static final long serialVersionUID = -4607063997255137737L;

	public PaisTransacao(String id, String name) {
		super(id, name);
		
		super.setTransacaoImprimivel(true);

		setFormPanel(new PaisView());
		setRegraNegocio(PaisRN.getInstance());
	}
}
