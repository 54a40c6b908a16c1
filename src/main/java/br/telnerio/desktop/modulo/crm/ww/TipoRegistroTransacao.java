/*
 * Builds the transaction window for a TipoRegistro, pairing a new TipoRegistroView with the
 * TipoRegistroRN.getInstance() rules object.
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.modulo.crm.regranegocio.TipoRegistroRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class TipoRegistroTransacao extends JanelaTransacao<TipoRegistroView> {

	public TipoRegistroTransacao(String id, String titulo) {
		super(id, titulo);

		setFormPanel(new TipoRegistroView());
		setRegraNegocio(TipoRegistroRN.getInstance());
	}

}
