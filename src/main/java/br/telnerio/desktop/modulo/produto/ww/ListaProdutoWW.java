/*
 * Work-with window for product lists, backed by the ListaProdutoRN singleton. When a child
 * transaction is requested, it opens a ListaProdutoTransacao for the current id.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.modulo.produto.regranegocio.ListaProdutoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ListaProdutoWW extends JanelaTrabalharCom<ListaProdutoRN> {

	public ListaProdutoWW() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		
		setRegraNegocio(ListaProdutoRN.getInstance());
		montaJanela();
	}
	
	@Override
	protected JanelaTransacao<?> criaTransacaoFilha() {
		return new ListaProdutoTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
	}
}
