/*
 * Lists the tax totals that can be apportioned across items, each with three field names and a set
 * of flags. The names identify the item's field, the field used to compute the rate, and the
 * item's rate field. baseTotalTributavel and base mark base amounts, and the verificaSePossui
 * flags name the tax whose presence is checked for that total.
 */
package br.telnerio.commons.domain.pojo.enuns.notafiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum CampoRateioCalculoImposto implements AbstractEnum<Integer> {

	/**
	 * The booleans after the three names run baseTotalTributavel, base, then the Icms, IcmsSt,
	 * Pis, Cofins, Funrural and IPI checks. base is true only for BASE_ICMS and BASE_ICMS_ST.
	 */
	BASE_ICMS(0, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), true, true, true, false, false, false, false, false),
	VALOR_ICMS(1, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false, false, true, false, false, false, false, false),
	BASE_ICMS_ST(2, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false, true, false, true, false, false, false, false),
	VALOR_ICMS_ST(3, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false, false, false, true, false, false, false, false),
	VALOR_IPI(4, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false, false, false, false, false, false, false, true),
	VALOR_PIS(5, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false, false, false, false, true, false, false, false),
	VALOR_COFINS(6, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false, false, false, false, false, true, false, false),
	/**
	 * VALOR_FCP_ST sets the same ICMS ST check as BASE_ICMS_ST and VALOR_ICMS_ST, so the same
	 * condition gates all three.
	 */
	VALOR_FCP_ST(7, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false, false, false, true, false, false, false, false),
	FUNTURAL(8, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false, false, false, false, false, false, true, false);

	private final Integer id;
	private final String descricao;
	private final String nomeCampoItemTributavel;
	private final String nomeCampoParaCalculoAliquota;
	private final String nomeCampoAliquotaItemTributavel;
	/**
	 * Set only for BASE_ICMS. This distinguishes it from BASE_ICMS_ST, even though both report
	 * isBase true.
	 */
	private final boolean baseTotalTributavel;
	private final boolean base;
	/**
	 * Exactly one of these six checks is true for every constant. For example, VALOR_IPI sets only
	 * verificaSePossuiIPI and FUNTURAL only verificaSePossuiFunrural, so a caller testing them in
	 * turn finds one tax to look for.
	 */
	private final boolean verificaSePossuiIcms;
	private final boolean verificaSePossuiIcmsSt;
	private final boolean verificaSePossuiPis;
	private final boolean verificaSePossuiCofins;
	private final boolean verificaSePossuiFunrural;
	private final boolean verificaSePossuiIPI;

	private CampoRateioCalculoImposto(Integer id, String nomeCampoItemTributavel, String nomeCampoParaCalculoAliquota, String nomeCampoAliquotaItemTributavel, boolean baseTotalTributavel, boolean base, boolean verificaSePossuiIcms, boolean verificaSePossuiIcmsSt, boolean verificaSePossuiPis, boolean verificaSePossuiCofins, boolean verificaSePossuiFunrural, boolean verificaSePossuiIPI) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.nomeCampoItemTributavel = nomeCampoItemTributavel;
		this.nomeCampoParaCalculoAliquota = nomeCampoParaCalculoAliquota;
		this.nomeCampoAliquotaItemTributavel = nomeCampoAliquotaItemTributavel;
		this.baseTotalTributavel = baseTotalTributavel;
		this.base = base;
		this.verificaSePossuiIcms = verificaSePossuiIcms;
		this.verificaSePossuiIcmsSt = verificaSePossuiIcmsSt;
		this.verificaSePossuiPis = verificaSePossuiPis;
		this.verificaSePossuiCofins = verificaSePossuiCofins;
		this.verificaSePossuiFunrural = verificaSePossuiFunrural;
		this.verificaSePossuiIPI = verificaSePossuiIPI;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getNomeCampoItemTributavel() {
		return nomeCampoItemTributavel;
	}

	public String getNomeCampoParaCalculoAliquota() {
		return nomeCampoParaCalculoAliquota;
	}

	public String getNomeCampoAliquotaItemTributavel() {
		return nomeCampoAliquotaItemTributavel;
	}

	public boolean isBaseTotalTributavel() {
		return baseTotalTributavel;
	}

	public boolean isBase() {
		return base;
	}

	public boolean isVerificaSePossuiIcms() {
		return verificaSePossuiIcms;
	}

	public boolean isVerificaSePossuiIcmsSt() {
		return verificaSePossuiIcmsSt;
	}

	public boolean isVerificaSePossuiPis() {
		return verificaSePossuiPis;
	}

	public boolean isVerificaSePossuiCofins() {
		return verificaSePossuiCofins;
	}

	public boolean isVerificaSePossuiFunrural() {
		return verificaSePossuiFunrural;
	}

	public boolean isVerificaSePossuiIPI() {
		return verificaSePossuiIPI;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
