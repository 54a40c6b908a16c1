/*
 * Holds the business rules for LocalEstoque rows. It checks whether a stock location belongs to a
 * filial by counting rows that match both ids, and it lists locations in one fixed ordering,
 * optionally restricted by a flag compared with EnumSimNao.NAO's id.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.LocalEstoqueCommonDAO;
import br.telnerio.commons.domain.pojo.LocalEstoque;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.EnumSimNao;

import java.util.List;

import unnamed.XorStringDecoderB;

public class LocalEstoqueCommonRN extends AbstractRegraNegocio<LocalEstoque, LocalEstoqueCommonDAO> {

	public LocalEstoqueCommonRN() {
		super(new LocalEstoqueCommonDAO());
	}

	public LocalEstoqueCommonRN(LocalEstoqueCommonDAO dao) {
		super(dao);
	}

	public static LocalEstoqueCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(LocalEstoqueCommonRN.class);
	}

	public boolean isLocalEstoquePertenceFilial(Long idLocalEstoque, Long idFilial) {
		// Returns true when at least one row matches both conditions, the location id and the
		// filial id together.
		return getDao().getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLocalEstoque), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial)) > 0;
	}

	/** Locais de estoque em ordem de descricao; so os ativos quando pedido. */
	public List<LocalEstoque> buscarLista(boolean somenteAtivos) {
		if (somenteAtivos) {
			// The somenteAtivos case adds one condition comparing a column with EnumSimNao.NAO's
			// id. Both branches use the same ordering.
			return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId()));
		}
		// Without the flag there is no condition, so every location comes back, only ordered.
		return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")));
	}
}
