/*
 * Describes each indIEDest code with flags that drive checks on the recipient's state
 * registration: whether it is mandatory, whether a legal or a natural person has one, and the
 * matching EnumSimNao for ICMS. isPossuiIE picks the PF or PJ flag from a TipoPessoa, and
 * isConsumidorFinal groups the two codes other than 1.
 */
package br.telnerio.commons.domain.pojo.enuns.nfe;

import java.util.Arrays;

import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import unnamed.XorStringDecoderA;

/**
 * Indicador da IE do destinatário (campo indIEDest da NF-e).
 */
public enum TipoContribuinte implements AbstractEnum<Integer> {

	/**
	 * Constructor arguments run id, ieObrigatoria, possuiIEPJ, possuiIEPF, descricaoResumida,
	 * contribuinteICMS. Only CONTRIBUINTE_ICMS sets possuiIEPF, and NAO_CONTRIBUINTE has an IE for
	 * a PJ without requiring one.
	 */
	CONTRIBUINTE_ICMS(1, true, true, true, XorStringDecoderA.decode(""), EnumSimNao.SIM),
	CONTRIBUINTE_ISENTO(2, false, false, false, XorStringDecoderA.decode(""), EnumSimNao.NAO),
	NAO_CONTRIBUINTE(9, false, true, false, XorStringDecoderA.decode(""), EnumSimNao.NAO);

	private final Integer id;
	private final String descricao;
	private final boolean ieObrigatoria;
	private final boolean possuiIEPJ;
	private final boolean possuiIEPF;
	private final String descricaoResumida;
	private final EnumSimNao contribuinteICMS;

	private TipoContribuinte(Integer id, boolean ieObrigatoria, boolean possuiIEPJ, boolean possuiIEPF, String descricaoResumida, EnumSimNao contribuinteICMS) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.ieObrigatoria = ieObrigatoria;
		this.possuiIEPJ = possuiIEPJ;
		this.possuiIEPF = possuiIEPF;
		this.descricaoResumida = descricaoResumida;
		this.contribuinteICMS = contribuinteICMS;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public boolean isIeObrigatoria() {
		return ieObrigatoria;
	}

	public boolean isPossuiIEPJ() {
		return possuiIEPJ;
	}

	public boolean isPossuiIEPF() {
		return possuiIEPF;
	}

	public String getDescricaoResumida() {
		return descricaoResumida;
	}

	public EnumSimNao getContribuinteICMS() {
		return contribuinteICMS;
	}

	/**
	 * Anything other than FISICA, including null, falls to the PJ flag. For example,
	 * NAO_CONTRIBUINTE with a null type returns true.
	 */
	public boolean isPossuiIE(TipoPessoa tipoPessoa) {
		return TipoPessoa.FISICA.equals(tipoPessoa) ? possuiIEPF : possuiIEPJ;
	}

	/**
	 * True for codes 9 and 2; only CONTRIBUINTE_ICMS (1) returns false.
	 */
	public boolean isConsumidorFinal() {
		return Arrays.asList(NAO_CONTRIBUINTE, CONTRIBUINTE_ISENTO).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
