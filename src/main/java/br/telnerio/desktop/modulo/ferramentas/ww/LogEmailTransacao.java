/*
 * Sets up the transaction window that shows one logged e-mail, with LogEmailCommonRN as its rule
 * and LogEmailView as its form. The id and titulo go straight to the JanelaTransacao base.
 */
package br.telnerio.desktop.modulo.ferramentas.ww;

import br.telnerio.commons.domain.regranegocio.LogEmailCommonRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

/**
 * Visualização de um e-mail enviado.
 */
public class LogEmailTransacao extends JanelaTransacao<LogEmailView> {

	public static final long serialVersionUID = 1L;

	public LogEmailTransacao(String id, String titulo) {
		super(id, titulo);
		setRegraNegocio(LogEmailCommonRN.getInstance());
		setFormPanel(new LogEmailView());
	}
}
