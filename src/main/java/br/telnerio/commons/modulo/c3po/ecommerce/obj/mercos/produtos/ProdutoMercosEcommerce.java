package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.produtos;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.produtos.variacao.ProdutoGradeMercosEcommerce;
import java.math.BigDecimal;
import java.util.List;

public class ProdutoMercosEcommerce {

	private String codigoEcommerce;
	private String nomeEcommerce;
	private BigDecimal estoqueProdutoEcommerce;
	private BigDecimal precoEcommerce;
	private String observacaoEcommerce;
	private Long idCategoriaEcommerce;
	private boolean precosEspecificos;
	private List<ProdutoGradeMercosEcommerce> listaVariacoes;
	private String[] coresEcommerce;
	private String[] tamanhosEcommerce;
	private String comissaoEcommerce;
	private String ipiEcommerce;
	private String tipoIpiEcommerce;
	private String moedaEcommerce;
	private String unidadeMedidaEcommerce;
	private String codigoNcmEcommerce;
	private BigDecimal pesoBrutoEcommerce;
	private BigDecimal larguraEcommerce;
	private BigDecimal alturaEcommerce;
	private BigDecimal comprimentoEcommerce;
	private boolean ativoEcommerce;
	private boolean pesoDimensoesUnitarioEcommerce;
	private String idProdutoEcommerce;
	private String ultimaAlteracao;
	private boolean excluidoEcommerce;

	public String getCodigoEcommerce() {
		return codigoEcommerce;
	}

	public void setCodigoEcommerce(String codigoEcommerce) {
		this.codigoEcommerce = codigoEcommerce;
	}

	public String getNomeEcommerce() {
		return nomeEcommerce;
	}

	public void setNomeEcommerce(String nomeEcommerce) {
		this.nomeEcommerce = nomeEcommerce;
	}

	public BigDecimal getEstoqueProdutoEcommerce() {
		return estoqueProdutoEcommerce;
	}

	public void setEstoqueProdutoEcommerce(BigDecimal estoqueProdutoEcommerce) {
		this.estoqueProdutoEcommerce = estoqueProdutoEcommerce;
	}

	public BigDecimal getPrecoEcommerce() {
		return precoEcommerce;
	}

	public void setPrecoEcommerce(BigDecimal precoEcommerce) {
		this.precoEcommerce = precoEcommerce;
	}

	public String getObservacaoEcommerce() {
		return observacaoEcommerce;
	}

	public void setObservacaoEcommerce(String observacaoEcommerce) {
		this.observacaoEcommerce = observacaoEcommerce;
	}

	public Long getIdCategoriaEcommerce() {
		return idCategoriaEcommerce;
	}

	public void setIdCategoriaEcommerce(Long idCategoriaEcommerce) {
		this.idCategoriaEcommerce = idCategoriaEcommerce;
	}

	public boolean isPrecosEspecificos() {
		return precosEspecificos;
	}

	public void setPrecosEspecificos(boolean precosEspecificos) {
		this.precosEspecificos = precosEspecificos;
	}

	public List<ProdutoGradeMercosEcommerce> getListaVariacoes() {
		return listaVariacoes;
	}

	public void setListaVariacoes(List<ProdutoGradeMercosEcommerce> listaVariacoes) {
		this.listaVariacoes = listaVariacoes;
	}

	public String[] getCoresEcommerce() {
		return coresEcommerce;
	}

	public void setCoresEcommerce(String[] coresEcommerce) {
		this.coresEcommerce = coresEcommerce;
	}

	public String[] getTamanhosEcommerce() {
		return tamanhosEcommerce;
	}

	public void setTamanhosEcommerce(String[] tamanhosEcommerce) {
		this.tamanhosEcommerce = tamanhosEcommerce;
	}

	public String getComissaoEcommerce() {
		return comissaoEcommerce;
	}

	public void setComissaoEcommerce(String comissaoEcommerce) {
		this.comissaoEcommerce = comissaoEcommerce;
	}

	public String getIpiEcommerce() {
		return ipiEcommerce;
	}

	public void setIpiEcommerce(String ipiEcommerce) {
		this.ipiEcommerce = ipiEcommerce;
	}

	public String getTipoIpiEcommerce() {
		return tipoIpiEcommerce;
	}

	public void setTipoIpiEcommerce(String tipoIpiEcommerce) {
		this.tipoIpiEcommerce = tipoIpiEcommerce;
	}

	public String getMoedaEcommerce() {
		return moedaEcommerce;
	}

	public void setMoedaEcommerce(String moedaEcommerce) {
		this.moedaEcommerce = moedaEcommerce;
	}

	public String getUnidadeMedidaEcommerce() {
		return unidadeMedidaEcommerce;
	}

	public void setUnidadeMedidaEcommerce(String unidadeMedidaEcommerce) {
		this.unidadeMedidaEcommerce = unidadeMedidaEcommerce;
	}

	public String getCodigoNcmEcommerce() {
		return codigoNcmEcommerce;
	}

	public void setCodigoNcmEcommerce(String codigoNcmEcommerce) {
		this.codigoNcmEcommerce = codigoNcmEcommerce;
	}

	public BigDecimal getPesoBrutoEcommerce() {
		return pesoBrutoEcommerce;
	}

	public void setPesoBrutoEcommerce(BigDecimal pesoBrutoEcommerce) {
		this.pesoBrutoEcommerce = pesoBrutoEcommerce;
	}

	public BigDecimal getLarguraEcommerce() {
		return larguraEcommerce;
	}

	public void setLarguraEcommerce(BigDecimal larguraEcommerce) {
		this.larguraEcommerce = larguraEcommerce;
	}

	public BigDecimal getAlturaEcommerce() {
		return alturaEcommerce;
	}

	public void setAlturaEcommerce(BigDecimal alturaEcommerce) {
		this.alturaEcommerce = alturaEcommerce;
	}

	public BigDecimal getComprimentoEcommerce() {
		return comprimentoEcommerce;
	}

	public void setComprimentoEcommerce(BigDecimal comprimentoEcommerce) {
		this.comprimentoEcommerce = comprimentoEcommerce;
	}

	public boolean isAtivoEcommerce() {
		return ativoEcommerce;
	}

	public void setAtivoEcommerce(boolean ativoEcommerce) {
		this.ativoEcommerce = ativoEcommerce;
	}

	public boolean isPesoDimensoesUnitarioEcommerce() {
		return pesoDimensoesUnitarioEcommerce;
	}

	public void setPesoDimensoesUnitarioEcommerce(boolean pesoDimensoesUnitarioEcommerce) {
		this.pesoDimensoesUnitarioEcommerce = pesoDimensoesUnitarioEcommerce;
	}

	public String getIdProdutoEcommerce() {
		return idProdutoEcommerce;
	}

	public void setIdProdutoEcommerce(String idProdutoEcommerce) {
		this.idProdutoEcommerce = idProdutoEcommerce;
	}

	public String getUltimaAlteracao() {
		return ultimaAlteracao;
	}

	public void setUltimaAlteracao(String ultimaAlteracao) {
		this.ultimaAlteracao = ultimaAlteracao;
	}

	public boolean isExcluidoEcommerce() {
		return excluidoEcommerce;
	}

	public void setExcluidoEcommerce(boolean excluidoEcommerce) {
		this.excluidoEcommerce = excluidoEcommerce;
	}
}
