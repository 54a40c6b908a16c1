/*
 * Maps each CIAP movement type to an Integer id and exposes two classification tests over fixed
 * sets of constants.
 */
package br.telnerio.commons.domain.pojo.enuns.ativoimobilizado;

import java.util.Arrays;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

/**
 * Tipo de movimentação do bem no CIAP (campo TIPO_MOV do registro G125 do SPED Fiscal).
 */
public enum TipoMovimentoCIAP implements AbstractEnum<Integer> {

	SI(0),
	IA(1),
	CI(2),
	BA(3),
	AT(4),
	OT(5),
	MC(6),
	IM(7);

	private final Integer id;
	private final String descricao;

	private TipoMovimentoCIAP(Integer id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	/**
	 * Returns the constant name itself, for example "IA" for IA, so renaming a constant changes
	 * the code written out.
	 */
	public String getCodigoSped() {
		return name();
	}

	public boolean isDocumentoFiscalObrigatorio() {
		// AT appears both here and in isSaida, so one movement can require a fiscal document and
		// also count as an exit.
		return Arrays.asList(IM, IA, CI, MC, AT).contains(this);
	}

	public boolean isSaida() {
		// A new fixed-size list is built on every call and then searched.
		return Arrays.asList(BA, AT, OT).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
