/*
 * Splits a fixed stock figure among a product's EANs or, when there are none, among the main
 * product and its packagings. getFatorRateio gives the divisor. The share, the first part's share
 * with the remainder, or an undivided quantidade are set through setters, and the getValor methods
 * then answer per EAN, per packaging or for the main product.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.ProdutoEan;

/**
 * Rateio de um estoque fixo entre as variações (eans) ou entre o produto principal e suas embalagens.
 * A primeira variação (ou o produto principal) recebe a sobra da divisão.
 */
public class EstoqueFixoValores {

	private final List<ProdutoEan> produtosEans;
	private final List<Embalagem> embalagens;
	private int valorRateio;
	private int sobraVariacao;
	private BigDecimal quantidade;

	public EstoqueFixoValores(List<ProdutoEan> produtosEans, List<Embalagem> embalagens) {
		// Copies both lists, turning null into empty, so later changes to the lists passed in do
		// not alter the split.
		this.produtosEans = produtosEans != null ? new ArrayList<>(produtosEans) : new ArrayList<>();
		this.embalagens = embalagens != null ? new ArrayList<>(embalagens) : new ArrayList<>();
	}

	/**
	 * Quantidade de partes entre as quais o estoque fixo é dividido.
	 */
	public int getFatorRateio() {
		if (!produtosEans.isEmpty()) {
			return produtosEans.size();
		}
		// With no EANs, the main product counts as one part; for example, 2 packagings give a
		// factor of 3.
		return embalagens.size() + 1;
	}

	public BigDecimal getValorBigDecimal(ProdutoEan produtoEan) {
		int indice = produtosEans.indexOf(produtoEan);
		if (indice < 0) {
			return BigDecimal.ZERO;
		}
		// Index 0 gets sobraVariacao and every other EAN gets valorRateio; an EAN not in the list
		// gets zero. For example, with valorRateio 3 and sobraVariacao 4 over 3 EANs, the values
		// are 4, 3 and 3.
		return BigDecimal.valueOf(indice == 0 ? sobraVariacao : valorRateio);
	}

	public BigDecimal getValorBigDecimal(Embalagem embalagem) {
		if (embalagem == null || !embalagens.contains(embalagem)) {
			return BigDecimal.ZERO;
		}
		if (isRateado()) {
			return BigDecimal.valueOf(valorRateio);
		}
		if (quantidade == null) {
			return BigDecimal.ZERO;
		}
		// With no split set, a packaging gets quantidade divided by its conversion factor, rounded
		// down; for example, 25 with factor 12 gives 2. A null or zero factor returns quantidade
		// unchanged, which also avoids a division by zero.
		if (Util.bigDecimalNullOrZero(embalagem.getFatorConversao())) {
			return quantidade;
		}
		return quantidade.divide(embalagem.getFatorConversao(), 0, RoundingMode.DOWN);
	}

	public BigDecimal getValorProdutoPrincipalEmbalagem() {
		if (isRateado()) {
			return BigDecimal.valueOf(sobraVariacao);
		}
		return quantidade != null ? quantidade : BigDecimal.ZERO;
	}

	private boolean isRateado() {
		// The split counts as active when either value is positive. With both at zero, the
		// packaging and main-product values fall back to quantidade.
		return valorRateio > 0 || sobraVariacao > 0;
	}

	public int getValorRateio() {
		return valorRateio;
	}

	public void setValorRateio(int valorRateio) {
		this.valorRateio = valorRateio;
	}

	public int getSobraVariacao() {
		return sobraVariacao;
	}

	public void setSobraVariacao(int sobraVariacao) {
		this.sobraVariacao = sobraVariacao;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}
}
