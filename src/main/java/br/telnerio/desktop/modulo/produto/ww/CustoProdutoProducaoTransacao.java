/*
 * Opens a display window for one CustoProduto, which must be non-null because its id is read for
 * the title. Every button is removed from the button panel, and the window's form is a
 * CustoProdutoProducaoView built from that cost.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.domain.pojo.CustoProduto;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoder;

public class CustoProdutoProducaoTransacao extends JanelaTransacao<CustoProdutoProducaoView>{

	public CustoProdutoProducaoTransacao(CustoProduto custoProduto) {
		super(null, XorStringDecoder.decryptWithFixedKey("") + custoProduto.getId() + XorStringDecoder.decryptWithFixedKey(""));
		getPanelBotoes().removeTodosBotoes();
		CustoProdutoProducaoView formPanel = new CustoProdutoProducaoView(custoProduto);
		setFormPanel(formPanel);
	}

}
