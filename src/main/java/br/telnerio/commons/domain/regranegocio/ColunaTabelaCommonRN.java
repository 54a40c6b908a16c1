/*
 * Business rule for the columns of a table view: it lists them by view id and replaces the whole
 * set for a view in one call, deleting through the DAO and re-adding through the inherited
 * incluir.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.ColunaTabelaCommonDAO;
import br.telnerio.commons.domain.pojo.ColunaTabela;
import java.util.List;
import unnamed.XorStringDecoderB;

public class ColunaTabelaCommonRN extends AbstractRegraNegocio<ColunaTabela, ColunaTabelaCommonDAO> {

	public ColunaTabelaCommonRN() {
		super(new ColunaTabelaCommonDAO());
	}

	public ColunaTabelaCommonRN(ColunaTabelaCommonDAO dao) {
		super(dao);
	}

	public static ColunaTabelaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ColunaTabelaCommonRN.class);
	}

	public List<ColunaTabela> buscarListaPorIdVisaoTabela(Long idVisaoTabela) {
		// A single equality condition on the view id filters the rows and the Ordem sorts them;
		// the id is passed to the condition as given, null included.
		return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idVisaoTabela));
	}

	/**
	 * Substitui as colunas da visão pelas informadas (null apenas exclui).
	 */
	public void gravarColunas(Sessao sessao, Long idVisaoTabela, List<ColunaTabela> colunas) throws UnicoMensagemUsuarioException {
		// Deleting comes first so the view ends with exactly the given columns; an empty list
		// therefore clears the view and adds nothing.
		getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idVisaoTabela));
		if (colunas == null) {
			return;
		}
		for (ColunaTabela coluna : colunas) {
			coluna.setIdVisaoTabela(idVisaoTabela);
			// The ids point at rows the delete just removed, so they are cleared before incluir
			// adds each column under this view.
			coluna.setId(null);
			incluir(coluna, sessao);
		}
	}
}
