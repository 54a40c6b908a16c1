/*
 * Groups error messages returned by the ecommerce API.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.geral;

import java.util.List;

/**
 * Lista de mensagens de erro devolvida pela API do ecommerce.
 */
public class ErroRetornoEcommerce {

	/**
	 * Starts null; each entry holds a code and a message.
	 */
	private List<MenssageErroEcommerce> listMensage;

	public List<MenssageErroEcommerce> getListMensage() {
		return listMensage;
	}

	public void setListMensage(List<MenssageErroEcommerce> listMensage) {
		this.listMensage = listMensage;
	}
}
