/*
 * Maps a Magento order address: region code, city, postcode, telephone, VAT id, first and last
 * name, and street lines, each under its JSON name. An order reaches it through
 * shipping_assignments, then shipping, then address.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido;

import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PedidoEnderecoMagentoEcommerce {

	@JsonProperty("region_code")
	private String siglaEstado;
	@JsonProperty("city")
	private String cidade;
	@JsonProperty("postcode")
	private String cep;
	@JsonProperty("telephone")
	private String telefone;
	/**
	 * vat_id lands in cpfCnpj as text, keeping leading zeros and punctuation as sent.
	 */
	@JsonProperty("vat_id")
	private String cpfCnpj;
	/**
	 * The name comes in two parts; anyone needing a full name must join primeiroNome and
	 * finalNome.
	 */
	@JsonProperty("firstname")
	private String primeiroNome;
	@JsonProperty("lastname")
	private String finalNome;
	/**
	 * street is an array with one string per address line; the count varies and may be zero, and
	 * splitting street from number is left to callers.
	 */
	@JsonProperty("street")
	private List<String> listaRua;

	public String getSiglaEstado() {
		return siglaEstado;
	}

	public void setSiglaEstado(String siglaEstado) {
		this.siglaEstado = siglaEstado;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public String getCpfCnpj() {
		return cpfCnpj;
	}

	public void setCpfCnpj(String cpfCnpj) {
		this.cpfCnpj = cpfCnpj;
	}

	public String getPrimeiroNome() {
		return primeiroNome;
	}

	public void setPrimeiroNome(String primeiroNome) {
		this.primeiroNome = primeiroNome;
	}

	public String getFinalNome() {
		return finalNome;
	}

	public void setFinalNome(String finalNome) {
		this.finalNome = finalNome;
	}

	public List<String> getListaRua() {
		return listaRua;
	}

	public void setListaRua(List<String> listaRua) {
		this.listaRua = listaRua;
	}
}
