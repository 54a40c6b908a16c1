/*
 * Holds a characteristic name and its list of value entries, each a
 * CadastrarCaracteristicaPropertyValuesEcommerceTrayCommerce carrying one name.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.caracteristica;

import java.util.List;

public class CadastrarCaracteristicaEcommerceTrayCommerce {

	private String nome;
	/**
	 * The list is stored and returned as the same reference, and it stays null until set.
	 */
	private List<CadastrarCaracteristicaPropertyValuesEcommerceTrayCommerce> listaCaracteristicas;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public List<CadastrarCaracteristicaPropertyValuesEcommerceTrayCommerce> getListaCaracteristicas() {
		return listaCaracteristicas;
	}

	public void setListaCaracteristicas(List<CadastrarCaracteristicaPropertyValuesEcommerceTrayCommerce> listaCaracteristicas) {
		this.listaCaracteristicas = listaCaracteristicas;
	}
}
