/*
 * Builds reusable query conditions for tasks instead of running queries. Callers get back a
 * mutable list that they can extend and pass to the inherited search methods themselves.
 */
package br.telnerio.commons.domain.dao.batch;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.UnicoPeriodoModel;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.batch.Task;
import br.telnerio.commons.domain.pojo.enuns.TipoJob;
import br.telnerio.commons.domain.pojo.enuns.batch.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class TaskDAO extends AbstractDAO<Task> {

	/**
	 * Condicoes das tarefas executadas: tipo do job, status e o periodo (inicial e/ou final) em que a tarefa foi criada.
	 */
	public List<Condicao> getCondicoesTarefasExecutadas(TipoJob tipo, TaskStatus status, UnicoPeriodoModel periodo) {
		List<Condicao> condicoes = new ArrayList<>();
		// Every filter is optional: a null tipo, status or periodo adds nothing. Calling with
		// three nulls returns an empty list.
		if (tipo != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId()));
		}
		if (status != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, status.getId()));
		}
		if (periodo != null) {
			// Either period bound may be set on its own, and both bounds are inclusive. A period
			// from 01:00 to 02:00 therefore keeps rows stamped exactly at 02:00.
			if (periodo.getDataHoraInicial() != null) {
				condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, periodo.getDataHoraInicial()));
			}
			if (periodo.getDataHoraFinal() != null) {
				condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, periodo.getDataHoraFinal()));
			}
		}
		return condicoes;
	}

	/**
	 * Condicoes das tarefas recorrentes: as que possuem expressao cron de agendamento.
	 */
	public List<Condicao> getCondicoesTarefasRecorrentes() {
		// Each call returns a new list holding only the IS_NOT_NULL test, so a caller can append
		// further conditions without affecting other callers.
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
		return condicoes;
	}
}
