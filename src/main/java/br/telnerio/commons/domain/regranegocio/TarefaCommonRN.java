/*
 * Rule class for tasks: before a save it fills in the owner from the session when an inclusion
 * leaves it empty, and it defines the three-column grid for task screens.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.TarefaCommonDAO;
import br.telnerio.commons.domain.pojo.ferramentas.Tarefa;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;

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

	/** Tarefa nova: do usuario da sessao, como a grade de tarefas imediatas e TarefaTransacao a leem. */
	@Override
	public void validarObjeto(int operacao, Tarefa objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Only operation code 0 with a null user is changed; other operations, and tasks that
		// already carry a user, pass untouched, and this override raises no
		// UnicoMensagemUsuarioException.
		if (operacao == 0 && objeto.getIdUsuario() == null) {
			objeto.setIdUsuario(sessao.getIdUsuario());
		}
	}

	/** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
	@Override
	public GridControler getGrid(Sessao sessao) {
		// Columns are fixed: size 0 with flag false first, then 50 and 200 with flag true.
		List<ColunaSQL> colunas = new ArrayList<>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		// A new GridControler is built per call, bound to this rule and the given session.
		return new GridControler<>(sessao, this, colunas);
	}
}
