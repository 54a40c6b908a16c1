/*
 * Builds the grid controllers for the batch task screens: one for executed tasks filtered by job
 * type, status and period, and one for recurring tasks. Each method lists its SQL columns and
 * hands them, with the session and this rule object, to a GridControler. It then takes the filter
 * conditions from TaskDAO and sets a default ordering, so the query shape lives in the DAO and the
 * presentation lives here.
 */
package br.telnerio.commons.domain.regranegocio.batch;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.UnicoPeriodoModel;
import br.telnerio.commons.domain.dao.batch.TaskDAO;
import br.telnerio.commons.domain.pojo.batch.Task;
import br.telnerio.commons.domain.pojo.enuns.TipoJob;
import br.telnerio.commons.domain.pojo.enuns.batch.TaskStatus;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class TaskRN extends AbstractRegraNegocio<Task, TaskDAO> {

	/**
	 * Creates its own TaskDAO; the other constructor lets a caller supply the DAO instead.
	 */
	public TaskRN() {
		super(new TaskDAO());
	}

	public TaskRN(TaskDAO dao) {
		super(dao);
	}

	/**
	 * Returns the instance kept by PoolRegraNegocio rather than building a new one.
	 */
	public static TaskRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(TaskRN.class);
	}

	/**
	 * Grade das tarefas executadas filtradas por tipo, status e periodo; as colunas de tempo em fila e de execucao
	 * sao preenchidas pela tela a partir das datas de criacao, inicio e fim.
	 */
	public GridControler getGridTarefasExecutadas(Sessao sessao, TipoJob tipo, TaskStatus status, UnicoPeriodoModel periodo) {
		// Seven columns, in this order. The first has width 0 and the false flag, the job type and
		// status columns carry their enum classes, and the last is the widest at 200.
		List<ColunaSQL> colunas = new ArrayList<>();
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120, true, TipoJob.class));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true, TaskStatus.class));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 110, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 110, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 110, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));

		GridControler grid = new GridControler(sessao, this, colunas);
		// The DAO builds the filter from the three arguments, so the grid applies only what
		// getCondicoesTarefasExecutadas returns.
		grid.setCondicoes(getDao().getCondicoesTarefasExecutadas(tipo, status, periodo));
		// The default order passes true as a second argument, unlike the recurring grid, which
		// uses the single-argument Ordem.
		grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));
		return grid;
	}

	/**
	 * Grade das tarefas recorrentes (agendadas por expressao cron) com o status e as datas da ultima e da proxima execucao.
	 */
	public GridControler getGridTarefasRecorrentes(Sessao sessao) {
		// Six columns, with the same leading zero-width column as the executed grid but without
		// the wide final one.
		List<ColunaSQL> colunas = new ArrayList<>();
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120, true, TipoJob.class));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true, TaskStatus.class));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 110, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 110, true));

		GridControler grid = new GridControler(sessao, this, colunas);
		// The recurring filter takes no arguments, so it does not depend on the caller.
		grid.setCondicoes(getDao().getCondicoesTarefasRecorrentes());
		grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
		return grid;
	}
}
