package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido;

import java.util.List;

public class Comprador {

	private List<AdditionalInfo> listaAdditionalInfos;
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
