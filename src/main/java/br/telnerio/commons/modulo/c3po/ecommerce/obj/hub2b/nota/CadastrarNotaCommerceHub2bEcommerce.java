/*
 * Request body for registering an invoice. Jackson writes the Portuguese fields under the API's
 * JSON names through @JsonProperty, while cfop, xml and key keep their own names.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.nota;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import com.fasterxml.jackson.annotation.JsonProperty;

public class CadastrarNotaCommerceHub2bEcommerce {

	private String cfop;
	private String xml;
	private String key;
	@JsonProperty("totalAmount")
	private BigDecimal valorTotal;
	@JsonProperty("number")
	private String numero;
	@JsonProperty("series")
	private String serie;
	@JsonProperty("issueDate")
	private LocalDateTime dataEmissao;

	public String getCfop() {
		return cfop;
	}

	public void setCfop(String cfop) {
		this.cfop = cfop;
	}

	public String getXml() {
		return xml;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public BigDecimal getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(BigDecimal valorTotal) {
		this.valorTotal = valorTotal;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public LocalDateTime getDataEmissao() {
		return dataEmissao;
	}

	public void setDataEmissao(LocalDateTime dataEmissao) {
		this.dataEmissao = dataEmissao;
	}
}
