/*
 * Edit window for a product list together with its item table. The constructor sets a
 * ListaProdutoView form and ListaProdutoRN as the business rules. Binding an id in any mode other
 * than 0 loads that list's items into the form table. getObjeto copies the table's current rows
 * into the list object, and verificaGravar refuses to save a list with no items before running the
 * base checks.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ListaProduto;
import br.telnerio.commons.modulo.produto.regranegocio.ListaProdutoItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ListaProdutoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

/**
 * @see br.telnerio.desktop.sistema.JanelaTransacao
 */
public class ListaProdutoTransacao extends JanelaTransacao<ListaProdutoView> {

	/**
	 * Construtor da classe
	 * 
	 * @param id
	 *            identificador da classe
	 * @param descricao
	 *            descrição da classe
	 */
	public ListaProdutoTransacao(String id, String descricao) {
		super(id, descricao);
		setFormPanel(new ListaProdutoView());
		setRegraNegocio(ListaProdutoRN.getInstance());
	}

	/**
	 * Método 'getObjeto'
	 * 
	 * @see br.telnerio.desktop.sistema.JanelaTransacao#getObjeto()
	 */
	@Override
	protected ListaProduto getObjeto() throws UnicoMensagemUsuarioException {
		ListaProduto listaProduto = (ListaProduto) super.getObjeto();
		// The item list is replaced with the table's current rows, so edits made in the grid are
		// carried into the saved object.
		listaProduto.setListaProdutoItems(getFormPanel().getTabelaItens());
		return listaProduto;
	}

	/**
	 * Seta a chave primária do objeto
	 * 
	 * @param id
	 *            valor da chave primária
	 */
	@Override
	public void setIdBinding(final Object id) throws UnicoMensagemUsuarioException {
		super.setIdBinding(id);
		// In mode 0 the item table is not loaded. The id is cast to Long, so a non-Long id throws
		// ClassCastException here.
		if (getModo() != 0) {
		    getFormPanel().getTabelaProdutoItem().setFonteDados(ListaProdutoItemRN.getInstance().buscarListaPorIdListaProduto((Long) id, true));
		}
	}

	@Override
	protected void verificaGravar() throws UnicoMensagemUsuarioException {
		// A null or empty item list stops the save with a user message. The base validation runs
		// only when at least one item exists.
		if (Util.listNullOrEmpty(getFormPanel().getTabelaItens()))
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		super.verificaGravar();
	}
}
