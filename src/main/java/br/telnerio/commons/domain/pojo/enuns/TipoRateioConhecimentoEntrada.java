/*
 * Holds the ways of apportioning an incoming conhecimento over the items of an invoice. The only
 * constant, TOTAL (id 0), carries its description and the item property name that serves as the
 * apportioning base.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoRateioConhecimentoEntrada implements AbstractEnum<Integer> {

	TOTAL(0);

	private final Integer id;
	private final String descricao;
	/** Propriedade do item da nota fiscal que serve de base para ratear o valor do conhecimento. */
	private final String campoRateioItemNota;

	private TipoRateioConhecimentoEntrada(Integer id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		// Fixed per constant at construction; getCampoRateioItemNota returns it as is.
		this.campoRateioItemNota = XorStringDecoderA.decode("");
	}

	public String getCampoRateioItemNota() {
		return campoRateioItemNota;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
