package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento;

public class AtributoMagentoEcommerce {

	private String codigo;
	private Object valor;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public Object getValor() {
		return valor;
	}

	public void setValor(Object valor) {
		this.valor = valor;
	}
}
