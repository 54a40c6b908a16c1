package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto;

public class AttributeCombinations {

	private String id;
	private String valueName;
	private String name;
	private String valueId;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValueId() {
		return valueId;
	}

	public void setValueId(String valueId) {
		this.valueId = valueId;
	}
}
