package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

/**
 * Tarefas agendadas no Quartz; o id e o 'schedName' com que a tarefa e agendada e gravada no agendamento.
 */
public enum TarefaAgendamento implements AbstractEnum<String> {

	CALCULO_DE_CUSTO_MEDIO("CALCULO_DE_CUSTO_MEDIO", XorStringDecoderA.decode("")),
	ACCERA("ACCERA", XorStringDecoderA.decode("")),
	MERCAFACIL("MERCAFACIL", XorStringDecoderA.decode("")),
	BACKUP("BACKUP", XorStringDecoderA.decode("")),
	GESTOR("GESTOR", XorStringDecoderA.decode("")),
	RESUMO_VENDAS("RESUMO_VENDAS", XorStringDecoderA.decode(""));

	private final String id;
	private final String descricao;
	private final String classe;

	private TarefaAgendamento(String id, String classe) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.classe = classe;
	}

	@Override
	public String getId() {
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
