/*
 * Gives returns a next-code generator and one bulk update run as native SQL.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.Devolucao;

import unnamed.XorStringDecoderB;

public class DevolucaoCommonDAO extends AbstractDAO<Devolucao> {

	/** Proximo codigo de devolucao: o maior codigo ja gravado mais um. */
	public Long getProximoCodigoDevolucao() {
		USelect usql = new USelect(getTabela());
		// Selects MAX of the code column. With no row, ultimo stays null and the result is 1. With
		// a stored maximum of 41, the result is 42.
		usql.add(new ColunaSQL(Funcao.MAX, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		Sql sql = new Sql(usql);
		Long ultimo = null;
		sql.executaQuery();
		if (sql.next()) {
			ultimo = sql.getLong(1);
		}
		sql.close();
		return (ultimo == null ? 0L : ultimo) + 1L;
	}

	public void atualizarCampoNotaFiscalGerada() {
		// Runs one fixed native SQL command with no parameters. Its effect is set entirely by that
		// command text.
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));
	}
}
