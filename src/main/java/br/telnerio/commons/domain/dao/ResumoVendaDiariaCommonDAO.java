/*
 * Answers a date-range question about the daily sales summary table with a single aggregate query,
 * read straight through Sql instead of through entity loading.
 */
package br.telnerio.commons.domain.dao;

import unnamed.XorStringDecoderB;
import java.util.List;
import java.time.LocalDate;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.domain.pojo.vendas.ResumoVendaDiaria;

public class ResumoVendaDiariaCommonDAO extends AbstractDAO<ResumoVendaDiaria> {

	/** Menor (ou maior) data com resumo de vendas gerado para as filiais informadas (todas quando nenhuma). */
	public LocalDate buscarDataResumo(boolean primeira, List<Long> idsFiliais) {
		USelect select = new USelect(getTabela());
		// When primeira is true the select uses MIN, and when it is false it uses MAX, over the
		// same column.
		select.add(new ColunaSQL(primeira ? Funcao.MIN : Funcao.MAX, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		if (!Util.listNullOrEmpty(idsFiliais)) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsFiliais.toArray(new Long[idsFiliais.size()])));
		}
		Sql sql = new Sql(select);
		// The try/finally closes the Sql even when the query or getDate throws; an empty result
		// returns null.
		try {
			sql.executaQuery();
			return sql.next() ? sql.getDate(1) : null;
		} finally {
			sql.close();
		}
	}
}
