/*
 * Lists the scheduled jobs. Each constant pairs the string id that the job is scheduled and stored
 * under with the fully qualified name of its job class. That name comes from Class.getName, so
 * renaming or moving a job class changes the value at compile time. The last constant takes its
 * class string from XorStringDecoderA instead of a job class.
 */
package br.telnerio.commons.domain.pojo.enuns;

import br.telnerio.commons.core.util.agendador.JobBackup;
import br.telnerio.desktop.modulo.integracao.integracaoaccera.JobIntegracaoAccera;
import br.telnerio.desktop.modulo.integracao.integracaogestor.JobIntegracaoGestor;
import br.telnerio.desktop.modulo.integracao.integracaomercafacil.JobIntegracaoMercaFacil;
import br.telnerio.desktop.modulo.vendas.JobResumoVenda;

import unnamed.XorStringDecoderA;

/**
 * Tarefas agendadas no Quartz; o id e o 'schedName' com que a tarefa e agendada e gravada no agendamento.
 */
public enum TarefaAgendamento implements AbstractEnum<String> {

	ACCERA("ACCERA", JobIntegracaoAccera.class.getName()),
	MERCAFACIL("MERCAFACIL", JobIntegracaoMercaFacil.class.getName()),
	BACKUP("BACKUP", JobBackup.class.getName()),
	GESTOR("GESTOR", JobIntegracaoGestor.class.getName()),
	RESUMO_VENDAS("RESUMO_VENDAS", JobResumoVenda.class.getName()),
	// sem tarefa do agendador no C3PO (que a pula): por ultima, pois o JobListenerAgendamento carrega as classes em ordem
	CALCULO_DE_CUSTO_MEDIO("CALCULO_DE_CUSTO_MEDIO", XorStringDecoderA.decode(""));

	/**
	 * Scheduling key; it is the same text as the constant name, so valueOf(getId()) maps a stored
	 * id back to its constant.
	 */
	private final String id;
	private final String descricao;
	/**
	 * Fully qualified job class name exposed by getClasse; the job is scheduled under the id, not
	 * under this value.
	 */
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
