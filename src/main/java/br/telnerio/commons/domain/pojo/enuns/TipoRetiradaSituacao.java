package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoRetiradaSituacao implements AbstractEnum<Integer> {

	/** Como a marca de retirado do item (1, EnumSimNao.SIM), que a janela de retirada, o relatorio e as verificacoes de entrega comparam com o id. */
	RETIRADO(1),
	/**
	 * Declared after RETIRADO, so ordinal() differs from the id here and values() starts with
	 * RETIRADO.
	 */
	PENDENTE(0),
	TODOS(2);

	private final Integer id;
	private final String descricao;

	private TipoRetiradaSituacao(Integer id) {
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

	@Override
	public String toString() {
		return descricao;
	}
}
