/*
 * Maps a billing-info object: a document number from doc_number and a list of additional_info
 * type/value pairs. It is reached through the "billing_info" key of DadosComprador.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Comprador {

	/**
	 * The list is null when the JSON has no additional_info.
	 */
	@JsonProperty("additional_info")
	private List<AdditionalInfo> listaAdditionalInfos;
	@JsonProperty("doc_number")
	private String docNumber;

	public List<AdditionalInfo> getListaAdditionalInfos() {
		return listaAdditionalInfos;
	}

	public void setListaAdditionalInfos(List<AdditionalInfo> listaAdditionalInfos) {
		this.listaAdditionalInfos = listaAdditionalInfos;
	}

	public String getDocNumber() {
		return docNumber;
	}

	public void setDocNumber(String docNumber) {
		this.docNumber = docNumber;
	}
}
