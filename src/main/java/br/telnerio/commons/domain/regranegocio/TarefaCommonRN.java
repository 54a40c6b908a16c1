package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.TarefaCommonDAO;
import br.telnerio.commons.domain.pojo.ferramentas.Tarefa;

public class TarefaCommonRN extends AbstractRegraNegocio<Tarefa, TarefaCommonDAO> {

	public TarefaCommonRN() {
		super(new TarefaCommonDAO());
	}

	public TarefaCommonRN(TarefaCommonDAO dao) {
		super(dao);
	}

	public static TarefaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(TarefaCommonRN.class);
	}
}
