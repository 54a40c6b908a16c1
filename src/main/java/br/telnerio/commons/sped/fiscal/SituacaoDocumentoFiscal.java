/*
 * Codes each document situation as a two-digit id with three flags. Regular and complementary
 * situations, normal or extemporaneo, have all three true; DOCUMENTO_EM_REGIME_ESPECIAL ("08") has
 * gerarC195 false only; the rest have all false.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum SituacaoDocumentoFiscal implements AbstractEnum<String> {

	DOCUMENTO_REGULAR("00", true, true, true),
	DOCUMENTO_REGULAR_EXTEMPORANEO("01", true, true, true),
	DOCUMENTO_CANCELADO("02", false, false, false),
	DOCUMENTO_CANCELADO_EXTEMPORANEO("03", false, false, false),
	NFE_DENEGADA("04", false, false, false),
	NFE_NUMERACAO_INUTILIZADA("05", false, false, false),
	DOCUMENTO_FISCAL_COMPLEMENTAR("06", true, true, true),
	DOCUMENTO_FISCAL_COMPLEMENTAR_EXTEMPORANEO("07", true, true, true),
	DOCUMENTO_EM_REGIME_ESPECIAL("08", true, false, true),
	INVALIDO("99", false, false, false);

	private final String id;
	private final String descricao;
	private final boolean tributa;
	private final boolean gerarC195;
	private final boolean geraC010;

	/**
	 * Arguments follow the order tributa, gerarC195, geraC010; swapping two changes every
	 * constant.
	 */
	private SituacaoDocumentoFiscal(String id, boolean tributa, boolean gerarC195, boolean geraC010) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.tributa = tributa;
		this.gerarC195 = gerarC195;
		this.geraC010 = geraC010;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public boolean isTributa() {
		return tributa;
	}

	public boolean isGerarC195() {
		return gerarC195;
	}

	public boolean isGeraC010() {
		return geraC010;
	}

	/**
	 * Only "02" and "03" count; NFE_DENEGADA and NFE_NUMERACAO_INUTILIZADA share their flags but
	 * are not cancelled here.
	 */
	public boolean isCancelado() {
		return this == DOCUMENTO_CANCELADO || this == DOCUMENTO_CANCELADO_EXTEMPORANEO;
	}
}
