/*
 * Sets up the edit window for a NaoVenda record, with a new NaoVendaView as its form and the
 * NaoVendaRN singleton as its business rules.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.modulo.vendas.regranegocio.NaoVendaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class NaoVendaTransacao extends JanelaTransacao<NaoVendaView> {

	public static final long serialVersionUID = -4408162817064763476L;

	public NaoVendaTransacao(String id, String titulo) {
		super(id, titulo);

		setFormPanel(new NaoVendaView());
		setRegraNegocio(NaoVendaRN.getInstance());
	}

}
