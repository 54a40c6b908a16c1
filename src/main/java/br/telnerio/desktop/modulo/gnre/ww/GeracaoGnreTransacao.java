/*
 * Sets up the GNRE generation window with GnreRN as its business rule and a new GeracaoGnreView as
 * its form, and adjusts the form's fields after each id binding.
 */
package br.telnerio.desktop.modulo.gnre.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.modulo.gnre.regranegocio.GnreRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class GeracaoGnreTransacao extends JanelaTransacao<GeracaoGnreView> {

	public GeracaoGnreTransacao(String titulo, String subtitulo) {
		super(titulo, subtitulo);
		setRegraNegocio(GnreRN.getInstance());
		setFormPanel(new GeracaoGnreView());
	}

	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
		super.setIdBinding(id);
		// The superclass binding runs first; only in modes 4 and 2 is configuraCampos then called
		// with both flags false.
		if (getModo() == 4 || getModo() == 2) {
			configuraCampos(getFormPanel(), false, false);
		}
	}

}
