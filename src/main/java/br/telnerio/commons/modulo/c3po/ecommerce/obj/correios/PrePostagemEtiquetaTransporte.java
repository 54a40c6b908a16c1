/*
 * Gathers what a caller supplies for a pre-posting and its label: the order id, service, package
 * format and measures, session, label type and whether to print the sender. It is plain mutable
 * state with no checks. Every reference field starts null, and imprimeRemetente starts false.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.correios;

import br.telnerio.commons.core.sistema.Sessao;
import java.math.BigDecimal;

public class PrePostagemEtiquetaTransporte {

	private Long idPedido;
	private CodigoServicoCorreios servicoCorreios;
	/**
	 * Weight and dimensions are BigDecimal here, while PrePostagemApiCorreios keeps the matching
	 * values as strings.
	 */
	private BigDecimal peso;
	private CodigoFormatoObjetoInformado formatoObjeto;
	private BigDecimal comprimento;
	private BigDecimal largura;
	private BigDecimal altura;
	/**
	 * No code here ties the measures to formatoObjeto, so any combination can be set.
	 */
	private BigDecimal diametro;
	/**
	 * Carries the caller's Sessao along with the request data.
	 */
	private Sessao sessao;
	private TipoRotuloApiCorreios tipoRotulo;
	/**
	 * Primitive, so leaving it unset means false; RotuloApiCorreios holds its imprimeRemetente as
	 * a String instead.
	 */
	private boolean imprimeRemetente;

	public Long getIdPedido() {
		return idPedido;
	}

	public void setIdPedido(Long idPedido) {
		this.idPedido = idPedido;
	}

	public CodigoServicoCorreios getServicoCorreios() {
		return servicoCorreios;
	}

	public void setServicoCorreios(CodigoServicoCorreios servicoCorreios) {
		this.servicoCorreios = servicoCorreios;
	}

	public BigDecimal getPeso() {
		return peso;
	}

	public void setPeso(BigDecimal peso) {
		this.peso = peso;
	}

	public CodigoFormatoObjetoInformado getFormatoObjeto() {
		return formatoObjeto;
	}

	public void setFormatoObjeto(CodigoFormatoObjetoInformado formatoObjeto) {
		this.formatoObjeto = formatoObjeto;
	}

	public BigDecimal getComprimento() {
		return comprimento;
	}

	public void setComprimento(BigDecimal comprimento) {
		this.comprimento = comprimento;
	}

	public BigDecimal getLargura() {
		return largura;
	}

	public void setLargura(BigDecimal largura) {
		this.largura = largura;
	}

	public BigDecimal getAltura() {
		return altura;
	}

	public void setAltura(BigDecimal altura) {
		this.altura = altura;
	}

	public BigDecimal getDiametro() {
		return diametro;
	}

	public void setDiametro(BigDecimal diametro) {
		this.diametro = diametro;
	}

	public Sessao getSessao() {
		return sessao;
	}

	public void setSessao(Sessao sessao) {
		this.sessao = sessao;
	}

	public TipoRotuloApiCorreios getTipoRotulo() {
		return tipoRotulo;
	}

	public void setTipoRotulo(TipoRotuloApiCorreios tipoRotulo) {
		this.tipoRotulo = tipoRotulo;
	}

	public boolean isImprimeRemetente() {
		return imprimeRemetente;
	}

	public void setImprimeRemetente(boolean imprimeRemetente) {
		this.imprimeRemetente = imprimeRemetente;
	}
}
