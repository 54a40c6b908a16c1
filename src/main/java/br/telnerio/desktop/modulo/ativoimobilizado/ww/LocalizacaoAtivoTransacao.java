/*
 * Transaction window for one asset location record, joining the location business rule singleton
 * to a fresh LocalizacaoAtivoView form inside the inherited transaction frame.
 */
package br.telnerio.desktop.modulo.ativoimobilizado.ww;

import br.telnerio.commons.modulo.ativoimobilizado.regranegocio.LocalizacaoAtivoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class LocalizacaoAtivoTransacao extends JanelaTransacao<LocalizacaoAtivoView> {

	public LocalizacaoAtivoTransacao(String id, String titulo) {
		super(id, titulo);
		setRegraNegocio(LocalizacaoAtivoRN.getInstance());
		setFormPanel(new LocalizacaoAtivoView());
	}

}
