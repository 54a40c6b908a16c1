/*
 * Models one line of an order: the product id, code and name, the quantity, the table and net
 * prices, an excluded flag and a breakdown by colour and size. Jackson binds most fields to
 * snake_case keys, for example produto_id to idProduto, while excluido keeps its own name.
 * Instances are held in the item list of PedidoMercosEcommerce.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.pedidos;

import java.math.BigDecimal;
import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PedidoItemMercosEcommerce {

	/**
	 * Has no annotation; the key excluido matches the implicit name, and a missing key leaves the
	 * flag false.
	 */
	private boolean excluido;
	@JsonProperty("preco_liquido")
	private BigDecimal precoLiquido;
	@JsonProperty("produto_codigo")
	private String codigoProduto;
	/**
	 * Null when the key is absent. Otherwise it holds one entry per colour and size pair, each
	 * with its own quantity, and the list is stored by reference, not copied.
	 */
	@JsonProperty("quantidade_grades")
	private List<PedidoItemGradeMercosEcommece> gradeItens;
	@JsonProperty("produto_id")
	private Long idProduto;
	@JsonProperty("produto_nome")
	private String nomeProduto;
	/**
	 * Quantity and both prices are BigDecimal, so decimal amounts stay exact. The class never
	 * compares the prices or derives one from the other.
	 */
	@JsonProperty("quantidade")
	private BigDecimal quantidadeProduto;
	@JsonProperty("preco_tabela")
	private BigDecimal precoTabela;
	/**
	 * The item's own id, which is separate from produto_id above. Both are Long and are null when
	 * their key is missing.
	 */
	@JsonProperty("id")
	private Long idItem;

	public boolean isExcluido() {
		return excluido;
	}

	public void setExcluido(boolean excluido) {
		this.excluido = excluido;
	}

	public BigDecimal getPrecoLiquido() {
		return precoLiquido;
	}

	public void setPrecoLiquido(BigDecimal precoLiquido) {
		this.precoLiquido = precoLiquido;
	}

	public String getCodigoProduto() {
		return codigoProduto;
	}

	public void setCodigoProduto(String codigoProduto) {
		this.codigoProduto = codigoProduto;
	}

	public List<PedidoItemGradeMercosEcommece> getGradeItens() {
		return gradeItens;
	}

	public void setGradeItens(List<PedidoItemGradeMercosEcommece> gradeItens) {
		this.gradeItens = gradeItens;
	}

	public Long getIdProduto() {
		return idProduto;
	}

	public void setIdProduto(Long idProduto) {
		this.idProduto = idProduto;
	}

	public String getNomeProduto() {
		return nomeProduto;
	}

	public void setNomeProduto(String nomeProduto) {
		this.nomeProduto = nomeProduto;
	}

	public BigDecimal getQuantidadeProduto() {
		return quantidadeProduto;
	}

	public void setQuantidadeProduto(BigDecimal quantidadeProduto) {
		this.quantidadeProduto = quantidadeProduto;
	}

	public BigDecimal getPrecoTabela() {
		return precoTabela;
	}

	public void setPrecoTabela(BigDecimal precoTabela) {
		this.precoTabela = precoTabela;
	}

	public Long getIdItem() {
		return idItem;
	}

	public void setIdItem(Long idItem) {
		this.idItem = idItem;
	}
}
