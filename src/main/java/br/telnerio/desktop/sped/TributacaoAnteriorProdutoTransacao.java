/*
 * Builds the edit window for a TributacaoAnteriorProduto record by passing the id and title to
 * JanelaTransacao, then installing a new TributacaoAnteriorProdutoView as its form and the shared
 * TributacaoAnteriorProdutoRN instance as its business rule.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.sped.regranegocio.TributacaoAnteriorProdutoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

/**
 * Responsável por criar a transação da janela "Tributação Anterior Produto"
 */
public class TributacaoAnteriorProdutoTransacao extends JanelaTransacao<TributacaoAnteriorProdutoView> {

	public static final long serialVersionUID = 3297906366852518603L;	
	
	public TributacaoAnteriorProdutoTransacao(String id, String titulo) {
        super(id, titulo);
        setFormPanel(new TributacaoAnteriorProdutoView());
        setRegraNegocio(TributacaoAnteriorProdutoRN.getInstance());
    }

}
