package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.modulo.produto.regranegocio.GrupoPrecificacaoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

/**
 * Descrição: Transação
 */
public class GrupoPrecificacaoTransacao extends JanelaTransacao<GrupoPrecificacaoView> {

	/**
	 * Construtor padrão da Classe.
	 * 
	 * @param id
	 *            {@link String}
	 * @param descricao
	 *            {@link String}
	 */
	public GrupoPrecificacaoTransacao(String id, String descricao) {
		super(id, descricao);
		setTransacaoImprimivel(true);
		setFormPanel(new GrupoPrecificacaoView());
		setRegraNegocio(GrupoPrecificacaoRN.getInstance());
	}
}
