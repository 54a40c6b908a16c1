/*
 * Lists the TEF card payment integrations. Ids do not follow declaration order (SEM_TEF is 3,
 * SITEF 1), and getPorId resolves an id with SEM_TEF supplied alongside it.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public enum TipoTef implements AbstractEnum<Integer> {

	SEM_TEF(3),
	DISCADO(2),
	SITEF(1),
	SCOPE(4),
	POS_INTEGRADO(5),
	AUTTAR(6),
	DESTAXA(7),
	MERCADO_PAGO(8),
	ELGIN(9);

	private final Integer id;
	private final String descricao;

	private TipoTef(Integer id) {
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

	public boolean in(TipoTef... valores) {
		return Arrays.asList(valores).contains(this);
	}

	/**
	 * True only for SITEF, SCOPE and DESTAXA; ELGIN, for example, gives false.
	 */
	public boolean identificaCpfPinpad() {
		return Arrays.asList(SITEF, SCOPE, DESTAXA).contains(this);
	}

	public static TipoTef getPorId(Integer id) {
		// Unlike the two-argument lookup elsewhere, this hands SEM_TEF to EnumUtils.getPorId
		// together with the id.
		return EnumUtils.getPorId(TipoTef.class, id, SEM_TEF);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
