/*
 * Edits a product's e-commerce data. The constructor builds an EcommerceView, registers this
 * transaction with it and loads the given product into its e-commerce panel. grava saves the
 * product held by that panel through ProdutoRN.gravarEcommerce.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class EcommerceTransacao extends JanelaTransacao<EcommerceView> {

	public EcommerceTransacao(String id, String titulo,Produto produto) throws UnicoMensagemUsuarioException {
		super(id, titulo);
		
		this.setFormPanel(new EcommerceView());
		this.getFormPanel().eventoMostraFormPanel(this);
		// The form panel must already be set, because the product is loaded into the panel
		// obtained through it.
		this.getFormPanel().getPanelEcommerce().carregaDados(produto);
	}

	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
		ProdutoRN.getInstance().gravarEcommerce(sessao, this.getFormPanel().getPanelEcommerce().getProduto());
		
	}

}
