/*
 * Holds the body of a pre-posting request to the Correios API: sender and recipient, invoice
 * references, content declaration lines, service code, format code and measures. PessoaApiCorreios
 * and DeclaracaoConteudoApiCorreios nest inside it, and each field is plain state with a getter
 * and a setter. Every value is a string except the format code, which is a Long of the same type
 * as CodigoFormatoObjetoInformado.getId, so that id can be copied straight in.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.correios.prepostagem;

import java.util.List;

public class PrePostagemApiCorreios {

	/**
	 * Both parties use the same PessoaApiCorreios shape, each with its own nested address.
	 */
	private PessoaApiCorreios remetente;
	private PessoaApiCorreios destinatario;
	/**
	 * A String rather than a boolean, so it holds whatever text the caller sets.
	 */
	private String cienteObjetoNaoProibido;
	/**
	 * Invoice number and NF-e key are separate fields, and either can be left null.
	 */
	private String numeroNotaFiscal;
	private String chaveNfe;
	private List<DeclaracaoConteudoApiCorreios> itensDeclaracaoConteudo;
	/**
	 * A String, the same type as the id of CodigoServicoCorreios.
	 */
	private String codigoServico;
	/**
	 * Weight and dimensions are strings, so BigDecimal values such as those in
	 * PrePostagemEtiquetaTransporte must be turned into text first; for example, new
	 * BigDecimal("0.50").toPlainString() gives "0.50".
	 */
	private String pesoInformado;
	private Long codigoFormatoObjetoInformado;
	private String comprimentoInformado;
	private String larguraInformada;
	private String alturaInformada;
	private String diametroInformado;

	public PessoaApiCorreios getRemetente() {
		return remetente;
	}

	public void setRemetente(PessoaApiCorreios remetente) {
		this.remetente = remetente;
	}

	public PessoaApiCorreios getDestinatario() {
		return destinatario;
	}

	public void setDestinatario(PessoaApiCorreios destinatario) {
		this.destinatario = destinatario;
	}

	public String getCienteObjetoNaoProibido() {
		return cienteObjetoNaoProibido;
	}

	public void setCienteObjetoNaoProibido(String cienteObjetoNaoProibido) {
		this.cienteObjetoNaoProibido = cienteObjetoNaoProibido;
	}

	public String getNumeroNotaFiscal() {
		return numeroNotaFiscal;
	}

	public void setNumeroNotaFiscal(String numeroNotaFiscal) {
		this.numeroNotaFiscal = numeroNotaFiscal;
	}

	public String getChaveNfe() {
		return chaveNfe;
	}

	public void setChaveNfe(String chaveNfe) {
		this.chaveNfe = chaveNfe;
	}

	public List<DeclaracaoConteudoApiCorreios> getItensDeclaracaoConteudo() {
		return itensDeclaracaoConteudo;
	}

	public void setItensDeclaracaoConteudo(List<DeclaracaoConteudoApiCorreios> itensDeclaracaoConteudo) {
		this.itensDeclaracaoConteudo = itensDeclaracaoConteudo;
	}

	public String getCodigoServico() {
		return codigoServico;
	}

	public void setCodigoServico(String codigoServico) {
		this.codigoServico = codigoServico;
	}

	public String getPesoInformado() {
		return pesoInformado;
	}

	public void setPesoInformado(String pesoInformado) {
		this.pesoInformado = pesoInformado;
	}

	public Long getCodigoFormatoObjetoInformado() {
		return codigoFormatoObjetoInformado;
	}

	public void setCodigoFormatoObjetoInformado(Long codigoFormatoObjetoInformado) {
		this.codigoFormatoObjetoInformado = codigoFormatoObjetoInformado;
	}

	public String getComprimentoInformado() {
		return comprimentoInformado;
	}

	public void setComprimentoInformado(String comprimentoInformado) {
		this.comprimentoInformado = comprimentoInformado;
	}

	public String getLarguraInformada() {
		return larguraInformada;
	}

	public void setLarguraInformada(String larguraInformada) {
		this.larguraInformada = larguraInformada;
	}

	public String getAlturaInformada() {
		return alturaInformada;
	}

	public void setAlturaInformada(String alturaInformada) {
		this.alturaInformada = alturaInformada;
	}

	public String getDiametroInformado() {
		return diametroInformado;
	}

	public void setDiametroInformado(String diametroInformado) {
		this.diametroInformado = diametroInformado;
	}
}
