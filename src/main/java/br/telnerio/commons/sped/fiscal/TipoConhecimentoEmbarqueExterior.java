/*
 * Maps each type name to a two-digit id; the ids are not contiguous, since no constant uses "05"
 * or "15", and after "20" they jump to "91" to "93" and "99" for OUTROS. Each descricao comes from
 * XorStringDecoderA.decode.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoConhecimentoEmbarqueExterior implements AbstractEnum<String> {

	AWB("01"),
	MAWB("02"),
	HAWB("03"),
	COMAT("04"),
	R_EXPRESSAS("06"),
	ETIQ_REXPRESSAS("07"),
	HR_EXPRESSAS("08"),
	AV7("09"),
	BL("10"),
	MBL("11"),
	HBL("12"),
	CRT("13"),
	DSIC("14"),
	COMAT_BL("16"),
	RWB("17"),
	HRWB("18"),
	TIF_DTA("19"),
	CP2("20"),
	NAO_IATA("91"),
	MNAO_IATA("92"),
	HNAO_IATA("93"),
	OUTROS("99");

	private final String id;
	private final String descricao;

	private TipoConhecimentoEmbarqueExterior(String id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}
}
