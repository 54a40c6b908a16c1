/*
 * Collects merchant products and renders a header of data-type id, layout version and product
 * count, followed by the 25-character block of each product in the order it was added.
 */
package com.dordero.scope.tst;

import java.util.ArrayList;
import java.util.List;

public class ProdutosLojista {
	
	private String idTipoDados, versaoLayout;
	
	private List<ProdutoLojista> produtosLojista;
	
	public ProdutosLojista(String tipoDados, String verLayout){
		produtosLojista = new ArrayList<ProdutoLojista>();
		this.idTipoDados = tipoDados;
		this.versaoLayout = verLayout;
	}

	public String getIdTipoDados() {
		return idTipoDados;
	}

	public void setIdTipoDados(String idTipoDados) {
		this.idTipoDados = idTipoDados;
	}

	public String getVersaoLayout() {
		return versaoLayout;
	}

	public void add(ProdutoLojista produto){
		produtosLojista.add(produto);
	}

	public int getQtdProdutos(){
		return produtosLojista.size();
	}

	@Override
	public String toString() {
		StringBuffer dadosLojistaProdutos = new StringBuffer();
		// The ids are right-aligned and cut to 2 characters. The count is zero-padded to 2, but
		// 100 or more prints every digit and makes the header longer. For example, "A", "01" and
		// three products give " A0103".
		dadosLojistaProdutos.append(String.format("%2.2s%2.2s%02d", getIdTipoDados(),
																	getVersaoLayout(),
																	getQtdProdutos()));
		for (ProdutoLojista p : produtosLojista)
			dadosLojistaProdutos.append(p.toString());
		
		return dadosLojistaProdutos.toString();
	}

	
}
