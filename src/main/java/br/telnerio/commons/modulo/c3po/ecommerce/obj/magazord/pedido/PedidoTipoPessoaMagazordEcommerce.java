package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido;

public class PedidoTipoPessoaMagazordEcommerce {

	private boolean tipo;
	private String contato;

	public boolean isTipo() {
		return tipo;
	}

	public void setTipo(boolean tipo) {
		this.tipo = tipo;
	}

	public String getContato() {
		return contato;
	}

	public void setContato(String contato) {
		this.contato = contato;
	}
}
