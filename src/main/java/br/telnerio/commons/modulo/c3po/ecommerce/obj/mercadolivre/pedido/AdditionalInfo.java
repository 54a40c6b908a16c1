package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido;

public class AdditionalInfo {

	private String tipo;
	private String valor;

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}
}
