/*
 * Holds a buyer's billing information as Jackson binds it from JSON: the address, identification,
 * name and last name under their JSON keys, plus a taxes block. It is reached through
 * CompradorCobrancaMercadoLivre.CompradorCobranca, whose billing_info key maps into this type.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.comprador.cobranca;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CobrancaInformacaoMercadoLivre {

	@JsonProperty("address")
	private CobrancaInformacaoEnderecoMercadoLivre endereco;
	@JsonProperty("identification")
	private CobrancaInfomacaoIdentificadorMercadoLivre identificacao;
	@JsonProperty("name")
	private String nome;
	/**
	 * The JSON key last_name is bound to finalNome, so renaming the field keeps the wire name;
	 * only changing the annotation changes it.
	 */
	@JsonProperty("last_name")
	private String finalNome;
	/**
	 * No annotation here, so with default Jackson naming the key is the property name taxes.
	 */
	private CobrancaInformacaoTaxesMercadoLivre taxes;

	public CobrancaInformacaoEnderecoMercadoLivre getEndereco() {
		return endereco;
	}

	public void setEndereco(CobrancaInformacaoEnderecoMercadoLivre endereco) {
		this.endereco = endereco;
	}

	public CobrancaInfomacaoIdentificadorMercadoLivre getIdentificacao() {
		return identificacao;
	}

	public void setIdentificacao(CobrancaInfomacaoIdentificadorMercadoLivre identificacao) {
		this.identificacao = identificacao;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getFinalNome() {
		return finalNome;
	}

	public void setFinalNome(String finalNome) {
		this.finalNome = finalNome;
	}

	public CobrancaInformacaoTaxesMercadoLivre getTaxes() {
		return taxes;
	}

	public void setTaxes(CobrancaInformacaoTaxesMercadoLivre taxes) {
		this.taxes = taxes;
	}
}
