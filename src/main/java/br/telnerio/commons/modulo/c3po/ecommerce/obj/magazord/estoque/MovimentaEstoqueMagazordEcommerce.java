/*
 * Describes one stock movement: a quantity, a product code, a deposit id and two type ids. The
 * type fields are plain Longs that take values like those returned by
 * TipoMovimentaEstoqueMagazordEcommerce and TipoOperacaoMovimentaEstoqueMagazordEcommerce getId,
 * for example FISICO.getId() gives 1L.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.estoque;

public class MovimentaEstoqueMagazordEcommerce {

	/**
	 * An Integer, so the quantity may be null, and nothing here checks its sign.
	 */
	private Integer quantidade;
	private String codigoProduto;
	private Long idDeposito;
	private Long tipoMovimentaEstoque;
	private Long tipoOperacaoMovimentaEstoque;

	public Integer getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(Integer quantidade) {
		this.quantidade = quantidade;
	}

	public String getCodigoProduto() {
		return codigoProduto;
	}

	public void setCodigoProduto(String codigoProduto) {
		this.codigoProduto = codigoProduto;
	}

	public Long getIdDeposito() {
		return idDeposito;
	}

	public void setIdDeposito(Long idDeposito) {
		this.idDeposito = idDeposito;
	}

	public Long getTipoMovimentaEstoque() {
		return tipoMovimentaEstoque;
	}

	public void setTipoMovimentaEstoque(Long tipoMovimentaEstoque) {
		this.tipoMovimentaEstoque = tipoMovimentaEstoque;
	}

	public Long getTipoOperacaoMovimentaEstoque() {
		return tipoOperacaoMovimentaEstoque;
	}

	public void setTipoOperacaoMovimentaEstoque(Long tipoOperacaoMovimentaEstoque) {
		this.tipoOperacaoMovimentaEstoque = tipoOperacaoMovimentaEstoque;
	}
}
