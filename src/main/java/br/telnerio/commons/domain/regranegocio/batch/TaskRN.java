package br.telnerio.commons.domain.regranegocio.batch;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.UnicoPeriodoModel;
import br.telnerio.commons.domain.dao.batch.TaskDAO;
import br.telnerio.commons.domain.pojo.batch.Task;
import br.telnerio.commons.domain.pojo.enuns.TipoJob;
import br.telnerio.commons.domain.pojo.enuns.batch.TaskStatus;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class TaskRN extends AbstractRegraNegocio<Task, TaskDAO> {

	public TaskRN() {
		super(new TaskDAO());
	}

	public TaskRN(TaskDAO dao) {
		super(dao);
	}

	public static TaskRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(TaskRN.class);
	}

	public Task getGridTarefasExecutadas(Sessao sessao, TipoJob tipo, TaskStatus status, UnicoPeriodoModel valor4) {
		return getDao().getGridTarefasExecutadas(sessao, tipo, status, valor4);
	}

	public Task getGridTarefasRecorrentes(Sessao sessao) {
		return getDao().getGridTarefasRecorrentes(sessao);
	}
}
