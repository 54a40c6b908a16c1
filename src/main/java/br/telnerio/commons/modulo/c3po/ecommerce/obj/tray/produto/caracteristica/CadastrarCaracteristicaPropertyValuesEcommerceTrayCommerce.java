/*
 * One characteristic value, holding only a name, used as an element of the cadastro list.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.caracteristica;

public class CadastrarCaracteristicaPropertyValuesEcommerceTrayCommerce {

	private String nome;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}
}
