package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.FinalizadorCommonDAO;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;

public class FinalizadorCommonRN extends AbstractRegraNegocio<Finalizador, FinalizadorCommonDAO> {

	public FinalizadorCommonRN() {
		super(new FinalizadorCommonDAO());
	}

	public FinalizadorCommonRN(FinalizadorCommonDAO dao) {
		super(dao);
	}

	public static FinalizadorCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(FinalizadorCommonRN.class);
	}

	public Finalizador getPrompt(Sessao sessao) {
		return getDao().getPrompt(sessao);
	}

	public Finalizador buscarPorCodigo(int codigo) {
		return getDao().buscarPor(new Condicao(FinalizadorCommonDAO.CAMPO_CODIGO, Operador.IGUAL, codigo));
	}
}
