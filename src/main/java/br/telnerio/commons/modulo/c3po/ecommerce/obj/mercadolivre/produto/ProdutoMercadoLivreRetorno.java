package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.entrega.EntregaMercadoLivre;
import java.math.BigDecimal;
import java.util.List;

public class ProdutoMercadoLivreRetorno {

	private String status;
	private List<Object> subStatus;
	private BigDecimal quantidadeVendida;
	private List<ProdutoVariacaoMercadoLivre> variacoes;
	private EntregaMercadoLivre shipping;
	private BigDecimal precoOriginal;
	private List<Object> dealIds;
	private Long id;
	private String catalogo;
	private Long codigoFamilia;
	private String nomeFamilia;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<Object> getSubStatus() {
		return subStatus;
	}

	public void setSubStatus(List<Object> subStatus) {
		this.subStatus = subStatus;
	}

	public BigDecimal getQuantidadeVendida() {
		return quantidadeVendida;
	}

	public void setQuantidadeVendida(BigDecimal quantidadeVendida) {
		this.quantidadeVendida = quantidadeVendida;
	}

	public List<ProdutoVariacaoMercadoLivre> getVariacoes() {
		return variacoes;
	}

	public void setVariacoes(List<ProdutoVariacaoMercadoLivre> variacoes) {
		this.variacoes = variacoes;
	}

	public EntregaMercadoLivre getShipping() {
		return shipping;
	}

	public void setShipping(EntregaMercadoLivre shipping) {
		this.shipping = shipping;
	}

	public BigDecimal getPrecoOriginal() {
		return precoOriginal;
	}

	public void setPrecoOriginal(BigDecimal precoOriginal) {
		this.precoOriginal = precoOriginal;
	}

	public List<Object> getDealIds() {
		return dealIds;
	}

	public void setDealIds(List<Object> dealIds) {
		this.dealIds = dealIds;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCatalogo() {
		return catalogo;
	}

	public void setCatalogo(String catalogo) {
		this.catalogo = catalogo;
	}

	public Long getCodigoFamilia() {
		return codigoFamilia;
	}

	public void setCodigoFamilia(Long codigoFamilia) {
		this.codigoFamilia = codigoFamilia;
	}

	public String getNomeFamilia() {
		return nomeFamilia;
	}

	public void setNomeFamilia(String nomeFamilia) {
		this.nomeFamilia = nomeFamilia;
	}
}
