/*
 * Collects ProdutoTicketLog entries and turns them into one string: type, two-digit count, then
 * each product's text.
 */
package com.dordero.scope.tst;

import java.util.ArrayList;
import java.util.List;

/**
 * Lista de produtos Ticket Log (frota) no formato do Scope: o tipo de dados com a versão, a quantidade de produtos
 * em dois dígitos e os registros dos produtos na ordem de inclusão.
 */
public class ProdutosTicketLog {

	private final String tipoDados;
	/**
	 * Insertion order is the order toString writes.
	 */
	private final List<ProdutoTicketLog> produtos = new ArrayList<>();

	public ProdutosTicketLog(String tipoDados) {
		this.tipoDados = tipoDados;
	}

	public String getTipoDados() {
		return tipoDados;
	}

	public void add(ProdutoTicketLog produto) {
		produtos.add(produto);
	}

	public int getQtdProdutos() {
		return produtos.size();
	}

	@Override
	public String toString() {
		StringBuilder dados = new StringBuilder(tipoDados);
		int quantidade = getQtdProdutos();
		// Zero-pads the count: 3 becomes "03", 12 stays "12", and 100 or more prints three digits.
		// Example: tipoDados "T1" with 3 products gives "T103" plus the three records.
		if (quantidade < 10) {
			dados.append('0');
		}
		dados.append(quantidade);
		for (ProdutoTicketLog produto : produtos) {
			dados.append(produto);
		}
		return dados.toString();
	}
}
