package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.modulo.produto.regranegocio.GrupoEntregaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

/**
 * Descrição: Transação
 */
public class GrupoEntregaTransacao extends JanelaTransacao<GrupoEntregaView> {

	/**
	 * Construtor padrão da Classe.
	 * 
	 * @param id
	 *            {@link String}
	 * @param descricao
	 *            {@link String}
	 */
	public GrupoEntregaTransacao(String id, String descricao) {
		super(id, descricao);
		setFormPanel(new GrupoEntregaView());
		setRegraNegocio(GrupoEntregaRN.getInstance());
	}
}
