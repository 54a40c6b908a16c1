package br.telnerio.desktop.modulo.geradorrelatorio.ww;

import br.telnerio.commons.modulo.geradorrelatorio.regranegocio.RelatorioRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class RelatorioTransacao extends JanelaTransacao<RelatorioView> {

	public static final long serialVersionUID = 4541637758161699856L;

	/**
	 * Método Construtor padrão
	 * @param id Identificador da janela
	 * @param titulo Título da janela
	 */
	public RelatorioTransacao(String id, String titulo) {
		super(id,titulo);
		//Definição da View
		this.setFormPanel(new RelatorioView());
		//Regra de Negócio
		this.setRegraNegocio(RelatorioRN.getInstance());
	}
}
