/*
 * Reads count variation rows for inventory items. It offers a single lookup by count number and
 * item, a list by item count id, and an existence check that runs its own select through Sql and
 * closes it after reading the first row.
 */
package br.telnerio.commons.modulo.inventarioestoque.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.InventarioMovimentacaoItemContagemVariacaoCommonDAO;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemVariacao;

import java.util.List;

import unnamed.DecifradorString;

public class InventarioMovimentacaoItemContagemVariacaoDAO extends InventarioMovimentacaoItemContagemVariacaoCommonDAO {

    /**
     * Passes equality conditions on the count number and the item id to buscarPor; intValue
     * unboxes the count, so a null iContagem throws before querying.
     */
    public InventarioMovimentacaoItemContagemVariacao getVariacao(Integer iContagem, Long iIdItem) {

	InventarioMovimentacaoItemContagemVariacao lRetorno;

	lRetorno = buscarPor(new Condicao(DecifradorString.decifrar(""), Operador.IGUAL,  iContagem.intValue()),
			     new Condicao(DecifradorString.decifrar(""), Operador.IGUAL, iIdItem));
	return lRetorno;
    }

    public List<InventarioMovimentacaoItemContagemVariacao> getPorIdItemContagem(Long iId) {

	List<InventarioMovimentacaoItemContagemVariacao> lRetorno;

	lRetorno = buscarLista(new Condicao(DecifradorString.decifrar(""), Operador.IGUAL,  iId));
	return lRetorno;
    }

    /**
     * True only when the select on this table finds at least one row for the count number and item
     * id; next() is read before close() releases the result.
     */
    public boolean existeVariacao(Integer iContagem, Long iIdItem) {

        boolean lRetorno;

        USelect lSql = new USelect(getTabela());
        lSql.add(new ColunaSQL(""));
        lSql.add(new Referencia(DecifradorString.decifrar("")));
        lSql.add(new Referencia(DecifradorString.decifrar("")));

        lSql.add(new Condicao(DecifradorString.decifrar(""), Operador.IGUAL, iContagem.intValue()));
        lSql.add(new Condicao(DecifradorString.decifrar(""), Operador.IGUAL, iIdItem));

        Sql lSQL = new Sql(lSql);
        lSQL.executaQuery();
        lRetorno = lSQL.next();

        lSQL.close();

        return lRetorno;
    }
}
