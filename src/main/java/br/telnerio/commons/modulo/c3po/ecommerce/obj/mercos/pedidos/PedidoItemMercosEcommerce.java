package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.pedidos;

import java.math.BigDecimal;
import java.util.List;

public class PedidoItemMercosEcommerce {

	private boolean excluido;
	private BigDecimal precoLiquido;
	private String codigoProduto;
	private List<PedidoItemGradeMercosEcommece> gradeItens;
	private Long idProduto;
	private String nomeProduto;
	private BigDecimal quantidadeProduto;
	private BigDecimal precoTabela;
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
