package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento;

public class AtributoMagentoEcommerce {

	private String codigo;
	private String valor;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}
}
