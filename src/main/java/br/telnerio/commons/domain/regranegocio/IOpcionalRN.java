/*
 * Static lookups for product options. buscarPorId reads the option through the product rule.
 * buscarPreco finds the extra price of an option in a product by scanning that product's
 * ProdutoOpcional rows. It returns zero for every case it cannot price.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.modulo.produto.regranegocio.ProdutoOpcionalRN;

import br.telnerio.commons.domain.pojo.enuns.EnumComSem;

import br.telnerio.commons.domain.pojo.ProdutoOpcional;

import br.telnerio.commons.domain.pojo.Produto;

import java.math.BigDecimal;

import br.telnerio.commons.domain.pojo.IOpcional;

/**
 * Consultas dos opcionais de produto. Os opcionais sao produtos (Produto implementa IOpcional), por isso a busca vai
 * ao cadastro de produtos.
 */
public final class IOpcionalRN {

	/**
	 * Only static methods; no instances.
	 */
	private IOpcionalRN() {
	}

	/** Opcional (produto) pelo id; null quando nao existe. */
	public static IOpcional buscarPorId(Long id) {
		// A null id returns null without any query.
		if (id == null) {
			return null;
		}
		return ProdutoCommonRN.getInstance().buscarPorId(id);
	}

	/**
	 * Preco do opcional no produto: o valor adicional cadastrado para o opcional (no modo com/sem informado) no produto;
	 * zero quando o opcional e retirado (SEM) ou nao tem preco no produto.
	 */
	public static BigDecimal buscarPreco(Produto produto, Long idOpcional, EnumComSem comSem) {
		// A null product or option id, or the SEM mode, gives zero before any query is run.
		if (produto == null || idOpcional == null || EnumComSem.SEM.equals(comSem)) {
			return BigDecimal.ZERO;
		}
		// Loads every option row of the product on each call.
		for (ProdutoOpcional opcional : ProdutoOpcionalRN.getInstance().buscarPorIdProduto(produto.getId())) {
			// A null comSem matches any mode, and the first matching row wins. For example, with
			// COM and a row for option 7 in COM with 2.50, the result is 2.50.
			if (idOpcional.equals(opcional.getIdOpcional()) && (comSem == null || comSem.equals(opcional.getComSem()))) {
				// A matching row with no value counts as zero.
				return opcional.getValorAdicional() != null ? opcional.getValorAdicional() : BigDecimal.ZERO;
			}
		}
		return BigDecimal.ZERO;
	}
}
