package br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido;

public class PedidoClienteTelefoneEcommerceClimba {

	private boolean tipo;
	private String numero;

	public boolean isTipo() {
		return tipo;
	}

	public void setTipo(boolean tipo) {
		this.tipo = tipo;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}
}
