/*
 * Builds the list window for TributacaoAnteriorProduto records. The constructor sets the shared
 * TributacaoAnteriorProdutoRN and the description column, then calls montaJanela last.
 * criaTransacaoFilha opens the matching edit window.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.sped.regranegocio.TributacaoAnteriorProdutoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class TributacaoAnteriorProdutoWW extends JanelaTrabalharCom<TributacaoAnteriorProdutoRN> {
	public static final long serialVersionUID = -2247631473145267521L;

	public TributacaoAnteriorProdutoWW() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		setRegraNegocio(TributacaoAnteriorProdutoRN.getInstance());
		setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));
		montaJanela();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		// The child transaction reuses this window's id, so both windows share the same
		// identifier.
		return new TributacaoAnteriorProdutoTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
	}

}
