/*
 * Sets up the edit window for a single accounting history record. The window is printable, uses
 * HistoricoContabilView as its form and takes its business rules from the shared
 * HistoricoContabilRN instance.
 */
package br.telnerio.desktop.modulo.contabilidade.ww;

import br.telnerio.commons.modulo.contabilidade.regranegocio.HistoricoContabilRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class HistoricoContabilTransacao extends JanelaTransacao {

	public static final long serialVersionUID = 4637125862666378650L;

	public HistoricoContabilTransacao(String id, String titulo) {
		super(id, titulo);
		setTransacaoImprimivel(true);
		setFormPanel(new HistoricoContabilView());
		setRegraNegocio(HistoricoContabilRN.getInstance());
	}
}
