/*
 * Renumbers the TipoContribuinte codes 1, 2 and 9 as 0, 1 and 2 for invoices. Each constant keeps
 * a link to its NF-e value, so either side can be converted to the other.
 */
package br.telnerio.commons.domain.pojo.enuns.notafiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import unnamed.XorStringDecoderA;

public enum TipoContribuinteNotaFiscal implements AbstractEnum<Integer> {

	CONTRIBUINTE_ICMS(0, TipoContribuinte.CONTRIBUINTE_ICMS),
	CONTRIBUINTE_ISENTO(1, TipoContribuinte.CONTRIBUINTE_ISENTO),
	NAO_CONTRIBUINTE(2, TipoContribuinte.NAO_CONTRIBUINTE);

	private final Integer id;
	private final String descricao;
	private final TipoContribuinte tipoContribuinte;

	private TipoContribuinteNotaFiscal(Integer id, TipoContribuinte tipoContribuinte) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.tipoContribuinte = tipoContribuinte;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public TipoContribuinte getTipoContribuinte() {
		return tipoContribuinte;
	}

	/**
	 * Searches values() in order, comparing the linked TipoContribuinte. A null argument, or a
	 * value with no match, returns null. For example, NAO_CONTRIBUINTE (9) yields the constant
	 * with id 2.
	 */
	public static TipoContribuinteNotaFiscal getTipoContribuinteNotaFiscal(TipoContribuinte tipoContribuinte) {
		for (TipoContribuinteNotaFiscal tipo : values()) {
			if (tipo.tipoContribuinte.equals(tipoContribuinte)) {
				return tipo;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
