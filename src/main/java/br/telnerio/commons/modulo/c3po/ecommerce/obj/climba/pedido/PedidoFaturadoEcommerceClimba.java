/*
 * Invoice data of an order: the key, the carrier id, the XML as text, the volume count and the
 * invoice number.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido;

public class PedidoFaturadoEcommerceClimba {

	/**
	 * Key kept as a string, so any leading zeros survive.
	 */
	private String chaveNfe;
	private String idOperadorLogistico;
	/**
	 * Held as text; this class does no encoding or decoding of the content.
	 */
	private String xmlEncode64;
	/**
	 * Primitive int, so an unset volume count reads as 0.
	 */
	private int quantidadeVolumes;
	/**
	 * Boxed Integer, unlike quantidadeVolumes, so a missing number stays null and is not turned
	 * into 0.
	 */
	private Integer numero;

	public String getChaveNfe() {
		return chaveNfe;
	}

	public void setChaveNfe(String chaveNfe) {
		this.chaveNfe = chaveNfe;
	}

	public String getIdOperadorLogistico() {
		return idOperadorLogistico;
	}

	public void setIdOperadorLogistico(String idOperadorLogistico) {
		this.idOperadorLogistico = idOperadorLogistico;
	}

	public String getXmlEncode64() {
		return xmlEncode64;
	}

	public void setXmlEncode64(String xmlEncode64) {
		this.xmlEncode64 = xmlEncode64;
	}

	public int getQuantidadeVolumes() {
		return quantidadeVolumes;
	}

	public void setQuantidadeVolumes(int quantidadeVolumes) {
		this.quantidadeVolumes = quantidadeVolumes;
	}

	public Integer getNumero() {
		return numero;
	}

	public void setNumero(Integer numero) {
		this.numero = numero;
	}
}
