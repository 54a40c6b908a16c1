/*
 * Builds the printable department window, which shows a DepartamentoView and uses DepartamentoRN
 * as its business rule.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.modulo.produto.regranegocio.DepartamentoRN;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class DepartamentoTransacao extends JanelaTransacao{

	private static final long serialVersionUID = 1L;
	
	public DepartamentoTransacao(String idJanelaPai, String titulo) {
		super(idJanelaPai, titulo);
		setTransacaoImprimivel(true);
		UnicoFormPanel departamentoView = new DepartamentoView();
		setFormPanel(departamentoView);
		setRegraNegocio(DepartamentoRN.getInstance());
	}

}
