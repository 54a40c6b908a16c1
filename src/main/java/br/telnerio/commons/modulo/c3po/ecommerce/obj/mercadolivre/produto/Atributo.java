package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto;

public class Atributo {

	private String id;
	private String valueName;
	private String valueID;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValueName() {
		return valueName;
	}

	public void setValueName(String valueName) {
		this.valueName = valueName;
	}

	public String getValueID() {
		return valueID;
	}

	public void setValueID(String valueID) {
		this.valueID = valueID;
	}
}
