package br.telnerio.commons.domain.dao.batch;

import br.telnerio.commons.core.sistema.Sessao;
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

	public Task getGridTarefasExecutadas(Sessao sessao, TipoJob tipo, TaskStatus status, UnicoPeriodoModel valor4) {
		List<Condicao> condicoes = new ArrayList<>();
		if (tipo != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId()));
		}
		if (status != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, status.getId()));
		}
		if (valor4 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor4.getId()));
		}
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public Task getGridTarefasRecorrentes(Sessao sessao) {
		List<Condicao> condicoes = new ArrayList<>();
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
