/*
 * Lets the generic grid machinery list a database view as if it were a table. The rule wraps a
 * VisaoDAO built from the Visao, and getTabela in both classes returns the view's name, so
 * anything that builds SQL from getTabela reads the view.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sql.model.Visao;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.AbstractPojo;

public class GridControleVisaoRN extends AbstractRegraNegocio<AbstractPojo, GridControleVisaoRN.VisaoDAO> {

	/**
	 * Regra usada pelas grades que listam uma visão do banco em vez de uma tabela.
	 */
	public GridControleVisaoRN(Visao visao) {
		// Each instance gets its own VisaoDAO; this rule has no getInstance from the pool.
		super(new VisaoDAO(visao));
	}

	@Override
	public String getTabela() {
		// Forwards to the DAO so that the rule and the DAO report the same name, the name of the
		// view.
		return getDao().getTabela();
	}

	/**
	 * Typed with AbstractPojo because a view has no entity class of its own.
	 */
	public static class VisaoDAO extends AbstractDAO<AbstractPojo> {

		private final Visao visao;

		public VisaoDAO(Visao visao) {
			super(AbstractPojo.class);
			this.visao = visao;
		}

		@Override
		public String getTabela() {
			return visao.getNome();
		}
	}
}
