/*
 * Builds the transaction window for a TipoContato, pairing a new TipoContatoView with a freshly
 * constructed TipoContatoRN instead of TipoContatoRN.getInstance().
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.modulo.crm.regranegocio.TipoContatoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class TipoContatoTransacao extends JanelaTransacao<TipoContatoView> {
	public static final long serialVersionUID = -7520639728841257392L;

	public TipoContatoTransacao(String id, String titulo) {
		super(id, titulo);
		setFormPanel(new TipoContatoView());
		setRegraNegocio(new TipoContatoRN());
	}

}
