/*
 * Generic base for scheduled-task rules over an Agendamento entity. agendar rewrites a task's
 * schedule through two native SQL commands. buscaAgendamento loads the schedule by a string or a
 * numeric task key. getExpressaoCron builds a cron expression from the stored hours and days.
 * Subclasses supply the concrete entity and DAO through the protected constructor.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.Agendamento;

import unnamed.XorStringDecoderB;

/**
 * Base das regras das tarefas agendadas (backup, envio de SMS...): cada tarefa tem um registro de agendamento, com os
 * dias e as horas em que o agendador a dispara.
 */
public abstract class AgendamentoCommonRN<E extends Agendamento, DAO extends AbstractDAO<E>> extends AbstractRegraNegocio<E, DAO> {

	protected AgendamentoCommonRN(DAO dao) {
		super(dao);
	}

	/**
	 * Grava o agendamento da tarefa (pelo id da TarefaAgendamento, o schedName) com os dias da semana e as horas
	 * escolhidos (no formato da expressao cron), trocando o agendamento que a tarefa tinha.
	 */
	public void agendar(Sessao sessao, String idTarefa, String dias, String horas) {
		// The command that carries only the task id runs before the one that carries the new
		// values, and they run as two separate statements.
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), idTarefa);
		// A null session stores a null user id instead of failing.
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), idTarefa, dias, horas,
				sessao == null ? null : sessao.getIdUsuario());
	}

	/** Agendamento da tarefa informada (o id da TarefaAgendamento, o schedName da tarefa). */
	public E buscaAgendamento(String tarefa) {
		return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tarefa));
	}

	/** Agendamento pelo codigo numerico da tarefa (chamadas antigas). */
	public E buscaAgendamento(Integer tarefa) {
		// This overload differs from the string one only in the key type, and both use an equality
		// condition.
		return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tarefa));
	}

	/**
	 * Expressao cron do agendamento: o prefixo informado (segundos e minutos; o padrao quando vazio), as horas e os dias da
	 * semana gravados no agendamento.
	 */
	public String getExpressaoCron(E agendamento, String prefixo) {
		String horas = agendamento.getHoras();
		String dias = agendamento.getDias();
		// An empty or null prefix is replaced by the default one, and null hours or days become
		// empty text. For example, hours "8,14" with days null give the prefix, then "8,14", then
		// the separator, and nothing after it.
		return (Util.stringNullOrEmpty(prefixo) ? XorStringDecoderB.decode("") : prefixo) + (horas != null ? horas : "")
				+ XorStringDecoderB.decode("") + (dias != null ? dias : "");
	}
}
