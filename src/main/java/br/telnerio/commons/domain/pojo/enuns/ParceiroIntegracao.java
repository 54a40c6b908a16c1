/*
 * Enum of integration partners with ids 0 to 14 in declaration order. Each constant carries a cnpj
 * string and a TipoParceiroIntegracao. Callers use getTipo to separate delivery partners from
 * marketplace ones and getCnpj for the partner's CNPJ, while toString shows the decoded descricao.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum ParceiroIntegracao implements AbstractEnum<Integer> {

	/**
	 * Only ids 1 and 9 are DELIVERY. All others, OUTROS included, are MARKETPLACE, so code that
	 * branches on getTipo treats an unlisted partner as a marketplace.
	 */
	MERCADO_LIVRE(0, XorStringDecoderA.decode(""), TipoParceiroIntegracao.MARKETPLACE),
	IFOOD(1, XorStringDecoderA.decode(""), TipoParceiroIntegracao.DELIVERY),
	MERCOS(2, XorStringDecoderA.decode(""), TipoParceiroIntegracao.MARKETPLACE),
	MAGAZORD(3, XorStringDecoderA.decode(""), TipoParceiroIntegracao.MARKETPLACE),
	CONECTAVENDA(4, XorStringDecoderA.decode(""), TipoParceiroIntegracao.MARKETPLACE),
	TRAY(5, XorStringDecoderA.decode(""), TipoParceiroIntegracao.MARKETPLACE),
	MAGENTO(6, XorStringDecoderA.decode(""), TipoParceiroIntegracao.MARKETPLACE),
	HUB2B(7, XorStringDecoderA.decode(""), TipoParceiroIntegracao.MARKETPLACE),
	NUVEM_SHOP(8, XorStringDecoderA.decode(""), TipoParceiroIntegracao.MARKETPLACE),
	ANOTA_AI(9, XorStringDecoderA.decode(""), TipoParceiroIntegracao.DELIVERY),
	CLIMBA(10, XorStringDecoderA.decode(""), TipoParceiroIntegracao.MARKETPLACE),
	WOOCOMMERCE(11, XorStringDecoderA.decode(""), TipoParceiroIntegracao.MARKETPLACE),
	MADEIRAMADEIRA(12, XorStringDecoderA.decode(""), TipoParceiroIntegracao.MARKETPLACE),
	UNIPLUS_SHOP(13, XorStringDecoderA.decode(""), TipoParceiroIntegracao.MARKETPLACE),
	OUTROS(14, XorStringDecoderA.decode(""), TipoParceiroIntegracao.MARKETPLACE);

	private final Integer id;
	private final String descricao;
	private final String cnpj;
	private final TipoParceiroIntegracao tipo;

	/**
	 * Each constant passes its cnpj through XorStringDecoderA.decode before calling here, whereas
	 * descricao is decoded inside this constructor. Both strings are fixed once the enum class
	 * initializes.
	 */
	private ParceiroIntegracao(Integer id, String cnpj, TipoParceiroIntegracao tipo) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.cnpj = cnpj;
		this.tipo = tipo;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getCnpj() {
		return cnpj;
	}

	public TipoParceiroIntegracao getTipo() {
		return tipo;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
