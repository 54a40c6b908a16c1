/*
 * What to do with an unfinished TEF transaction. The ids are not in declaration order (cancel 2,
 * confirm 0, keep pending 1), so lookups must go by id rather than by ordinal.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TefTransacaoNaoConcluida implements AbstractEnum<Integer> {

	CANCELAR_TRANSACAO(2),
	CONFIRMAR_TRANSACAO(0),
	MANTER_PENDENTE(1);

	private final Integer id;
	private final String descricao;

	private TefTransacaoNaoConcluida(Integer id) {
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
	 * Resolves a stored id through EnumUtils.getPorId. Because ids differ from ordinals here, an
	 * ordinal-based lookup would pick the wrong action.
	 */
	public static TefTransacaoNaoConcluida getPorId(int id) {
		return EnumUtils.getPorId(TefTransacaoNaoConcluida.class, id);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
