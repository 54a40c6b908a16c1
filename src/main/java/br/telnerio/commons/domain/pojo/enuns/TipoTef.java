package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public enum TipoTef implements AbstractEnum<Integer> {

	SEM_TEF(0),
	DISCADO(1),
	SITEF(2),
	SCOPE(3),
	AUTTAR(4),
	DESTAXA(5),
	MERCADO_PAGO(6);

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

	public boolean identificaCpfPinpad() {
		return Arrays.asList(SITEF, SCOPE, DESTAXA).contains(this);
	}

	public static TipoTef getPorId(Integer id) {
		return EnumUtils.getPorId(TipoTef.class, id, SEM_TEF);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
