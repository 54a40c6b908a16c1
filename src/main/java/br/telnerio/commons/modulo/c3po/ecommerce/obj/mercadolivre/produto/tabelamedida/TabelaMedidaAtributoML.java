package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.tabelamedida;

import java.util.List;

public class TabelaMedidaAtributoML {

	private List<Object> valores;

	public List<Object> getValores() {
		return valores;
	}

	public void setValores(List<Object> valores) {
		this.valores = valores;
	}
}
