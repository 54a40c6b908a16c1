/*
 * Computes the next sequence number for financial reconciliations that share a given sequencia
 * value. It selects the MAX of a column over the matching rows and adds one.
 */
package br.telnerio.commons.domain.dao.fiscal;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.fiscal.ConciliacaoFinanceira;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ConciliacaoFinanceiraDAO extends AbstractDAO<ConciliacaoFinanceira> {

	public Integer buscarSequencia(String sequencia) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sequencia));
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(Funcao.MAX, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		Sql sql = new Sql(select);
		// executaValorQuery maps the single result through the lambda, and a null result, as when
		// nothing matches, counts as 0. With a maximum of 4 the method returns 5; with no matching
		// rows it returns 1.
		Integer valor = sql.executaValorQuery(rs -> rs.getInt(1));
		return (valor == null ? 0 : valor) + 1;
	}
}
