/*
 * Computes the next transfer-requisition code for a branch by selecting the MAX of a code column
 * over that branch's rows and adding one.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.transferencia.RequisicaoTransferencia;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class RequisicaoTransferenciaCommonDAO extends AbstractDAO<RequisicaoTransferencia> {

	public Long getProximoCodigoRequisicaoTransferenciaPorFilial(Long idFilial) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		USelect select = new USelect(getTabela());
		// Only the aggregate column is selected, so the query returns a single row.
		select.add(new ColunaSQL(Funcao.MAX, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		Sql sql = new Sql(select);
		// executaValorQuery maps that row, so a branch whose highest code is 41 gets 42.
		return sql.executaValorQuery(rs -> rs.getLong(1) + 1);
	}
}
