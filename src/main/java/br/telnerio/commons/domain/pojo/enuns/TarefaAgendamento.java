package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TarefaAgendamento implements AbstractEnum<Integer> {

	CALCULO_DE_CUSTO_MEDIO(0, XorStringDecoderA.decode("")),
	ACCERA(1, XorStringDecoderA.decode("")),
	MERCAFACIL(2, XorStringDecoderA.decode("")),
	BACKUP(3, XorStringDecoderA.decode("")),
	GESTOR(4, XorStringDecoderA.decode("")),
	RESUMO_VENDAS(5, XorStringDecoderA.decode(""));

	private final Integer id;
	private final String descricao;
	private final String classe;

	private TarefaAgendamento(Integer id, String classe) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.classe = classe;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getClasse() {
		return classe;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
