/*
 * Groups the parts of one delivery address (street, number, postal code, city, complement, state
 * and district) as plain strings with getters and setters and no checks. PedidoMercosEcommerce
 * keeps a list of these objects.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.pedidos;

public class PedidoEnderecoEntregaMercosEcommerce {

	/**
	 * No field here has a JSON annotation, so under Jackson's default naming each property keeps
	 * the name its accessors imply, such as cepEntrega. Every field starts as null, and no setter
	 * trims or validates its value.
	 */
	private String enderecoEntrega;
	/**
	 * The number is a String, so a value such as 12A fits, and nothing here parses it.
	 */
	private String numeroEntrega;
	private String cepEntrega;
	private String cidadeEntrega;
	private String complementoEntrega;
	private String estadoEntrega;
	private String bairroEntrega;

	public String getEnderecoEntrega() {
		return enderecoEntrega;
	}

	public void setEnderecoEntrega(String enderecoEntrega) {
		this.enderecoEntrega = enderecoEntrega;
	}

	public String getNumeroEntrega() {
		return numeroEntrega;
	}

	public void setNumeroEntrega(String numeroEntrega) {
		this.numeroEntrega = numeroEntrega;
	}

	public String getCepEntrega() {
		return cepEntrega;
	}

	public void setCepEntrega(String cepEntrega) {
		this.cepEntrega = cepEntrega;
	}

	public String getCidadeEntrega() {
		return cidadeEntrega;
	}

	public void setCidadeEntrega(String cidadeEntrega) {
		this.cidadeEntrega = cidadeEntrega;
	}

	public String getComplementoEntrega() {
		return complementoEntrega;
	}

	public void setComplementoEntrega(String complementoEntrega) {
		this.complementoEntrega = complementoEntrega;
	}

	public String getEstadoEntrega() {
		return estadoEntrega;
	}

	public void setEstadoEntrega(String estadoEntrega) {
		this.estadoEntrega = estadoEntrega;
	}

	public String getBairroEntrega() {
		return bairroEntrega;
	}

	public void setBairroEntrega(String bairroEntrega) {
		this.bairroEntrega = bairroEntrega;
	}
}
