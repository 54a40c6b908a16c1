/*
 * Enumerates sales channels, each with an Integer id and a separate channel description passed in
 * at declaration. That description is kept apart from the generic description that getDescricao
 * and toString return.
 */
package br.telnerio.commons.domain.pojo.enuns.scanntech;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum CanalVendaScanntech implements AbstractEnum<Integer> {

	VENDA_NA_LOJA(0, XorStringDecoderA.decode("")),
	IFOOD(1, XorStringDecoderA.decode("")),
	E_COMMERCE(2, XorStringDecoderA.decode("")),
	OUTROS(3, XorStringDecoderA.decode("")),
	E_COMMERCE_PORTAL_MMC(4, XorStringDecoderA.decode(""));

	private final Integer id;
	private final String descricao;
	private final String descricaoCanalVenda;

	/**
	 * Both strings are fixed during enum class initialization: descricaoCanalVenda comes from the
	 * constant's own argument, while descricao is computed here by the same call for every
	 * constant.
	 */
	private CanalVendaScanntech(Integer id, String descricaoCanalVenda) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.descricaoCanalVenda = descricaoCanalVenda;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getDescricaoCanalVenda() {
		return descricaoCanalVenda;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
