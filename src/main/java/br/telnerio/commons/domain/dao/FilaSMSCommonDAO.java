/*
 * Counts the rows of the SMS queue table with one COUNT query run directly through Sql.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.FilaSMS;

import unnamed.XorStringDecoderB;

public class FilaSMSCommonDAO extends AbstractDAO<FilaSMS> {

	/**
	 * Quantidade de SMS que aguardam envio na fila.
	 */
	public int contarSmsNaFila() {
		USelect select = new USelect(getTabela());
		// With no condition added, COUNT covers every row; the value is read back by its alias.
		select.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decode("")));
		int quantidade = 0;
		Sql sql = new Sql(select);
		sql.executaQuery();
		// The count stays 0 if no row comes back, and the statement is closed before returning.
		if (sql.next()) {
			quantidade = sql.getInt(XorStringDecoderB.decode(""));
		}
		sql.close();
		return quantidade;
	}
}
